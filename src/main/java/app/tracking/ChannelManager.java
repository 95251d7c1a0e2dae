/*
 * Keeps a registry from channel tag to EventChannel and routes events and commands to the
 * registered implementation by tag. initialize must run before sendEvent, sendCommand or
 * hasChannel can find anything. It creates and configures the two imported channel classes and
 * stores each under its TAG, and a repeat call replaces the entries for those tags. The enabled
 * flag only records the mode set by UniversalTracker; routing here never reads it.
 */
package app.tracking;

import android.text.TextUtils;
import androidx.annotation.NonNull;
import app.event.channel.EventChannel;
import app.event.channel.facebook.FacebookTrackChannel;
import app.event.channel.firebase.FirebaseTrackChannel;
import app.event.model.CommendData;
import app.event.model.EventData;
import java.util.HashMap;

public final class ChannelManager {
    /**
     * Volatile so that a value set on one thread is seen by threads calling isEnabled.
     */
    private volatile boolean enabled = false;

    /**
     * Sized for three entries with load factor 1, so the two channels stored by initialize fit
     * without rehashing.
     */
    private HashMap<String, EventChannel> channels = new HashMap<>(3, 1F);

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void initialize(@NonNull final TrackConfig config) {
        FacebookTrackChannel facebookTrackChannel = new FacebookTrackChannel();
        facebookTrackChannel.configure(config);
        channels.put(FacebookTrackChannel.TAG, facebookTrackChannel);
        FirebaseTrackChannel firebaseTrackChannel = new FirebaseTrackChannel();
        firebaseTrackChannel.configure(config);
        channels.put(FirebaseTrackChannel.TAG, firebaseTrackChannel);
    }


    /**
     * An empty or unregistered tag is logged at info level, and the event is dropped without
     * telling the caller.
     */
    public void sendEvent(@NonNull String channelTag, @NonNull EventData eventData) {
        if (TextUtils.isEmpty(channelTag)) {
            TrackLogger.instance.info(UniversalTracker.TAG, "Invalid params: channelTag can not be empty");
            return;
        }
        EventChannel channelImp = channels.get(channelTag);
        if (channelImp == null) {
            TrackLogger.instance.info(UniversalTracker.TAG, "Invalid params: no channelImp with tag " + channelTag);
            return;
        }
        channelImp.handleEvent(eventData);

    }

    /**
     * Does the same lookup as sendEvent, but passes the data to the channel's handleCommend.
     */
    public void sendCommand(@NonNull String commendChannelTag, @NonNull CommendData commendData) {
        if (TextUtils.isEmpty(commendChannelTag)) {
            TrackLogger.instance.info(UniversalTracker.TAG, "Invalid params: commendChannelTag can not be empty");
            return;
        }
        EventChannel channelImp = channels.get(commendChannelTag);
        if (channelImp == null) {
            TrackLogger.instance.info(UniversalTracker.TAG, "Invalid params: no channelImp with tag " + commendChannelTag);
            return;
        }
        channelImp.handleCommend(commendData);


    }

    public boolean hasChannel(@NonNull String channelTag) {
        return channels.containsKey(channelTag);
    }

    private static final class ChannelManagerHolder {
        public static final ChannelManagerHolder INSTANCE = new ChannelManagerHolder();
        private  final ChannelManager channelManager = new ChannelManager();

        private ChannelManagerHolder() {
        }

        public final ChannelManager getChannelManager() {
            return channelManager;
        }
    }

    private ChannelManager() {
    }

    public final static ChannelManagerCompanion Companion = new ChannelManagerCompanion();

    public static final class ChannelManagerCompanion {
        private ChannelManagerCompanion() {
        }

        public final ChannelManager getInstance() {
            return ChannelManagerHolder.INSTANCE.getChannelManager();
        }
    }
}
