package app.tracking;

import androidx.annotation.NonNull;
import app.event.model.EventData;

/**
 * @Description : 事件全局监听
 * <p>
 * 通过实现此接口，可以实时监听所有track出的事件。
 */
public interface TrackListener {
    /**
     * 主动打点事件触发回调，被动打点事件或者未被UniversalTracker处理的事件不会触发此回调。
     *
     * @param eventChannelTag  事件类型tag
     * @param event            事件对象
     */
    void onTrackEvent(@NonNull String eventChannelTag, @NonNull EventData event);
}
