/*
 * Connects the channel interface to Firebase Analytics. configure must be called first: it fetches
 * the analytics instance for the application and keeps the config's extras. Both handle methods
 * use these fields and fail while they are still null. Only the event key and the merged string
 * parameters are sent.
 */
package app.event.channel.firebase;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import app.event.channel.EventChannel;
import app.event.model.CommendData;
import app.event.model.EventData;
import app.tracking.TrackConfig;
import app.tracking.TrackLogger;

/**
 * Sends events to Firebase Analytics: the key as the event name, the config's extras and the
 * event's params as its parameters.
 */
public final class FirebaseTrackChannel implements EventChannel {
    public static final String TAG = "FireBase";

    private FirebaseAnalytics analytics;
    private Map<String, Object> extras;

    public void configure(TrackConfig config) {
        analytics = FirebaseAnalytics.getInstance(config.getApplication());
        extras = config.getExtras();
    }

    @Override
    public void handleEvent(EventData eventData) {
        // The event's numeric value, currency and content fields are not passed, so only the key
        // and the merged string parameters reach Firebase.
        analytics.logEvent(eventData.getEventKey(), EventChannel.parameters(extras, eventData));
    }

    /**
     * "setUserId" sets the analytics user id to exeCommend; other commands are logged only.
     */
    @Override
    public void handleCommend(CommendData commendData) {
        // Any command name other than the exact, case-sensitive "setUserId" falls through to the
        // log branch.
        if ("setUserId".equals(commendData.getCommend())) {
            analytics.setUserId(commendData.getExeCommend());
        } else {
            TrackLogger.instance.info(TAG, "unsupported command " + commendData.getCommend());
        }
    }
}
