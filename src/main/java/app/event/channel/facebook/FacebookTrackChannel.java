/*
 * Connects the channel interface to the Facebook app-events logger. configure must run before any
 * handle call, because it creates the logger and keeps the extras that every event is merged with.
 * Until then both fields are null. Commands go through a fixed name check, and unknown ones are
 * only logged.
 */
package app.event.channel.facebook;

import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

import app.event.channel.EventChannel;
import app.event.model.CommendData;
import app.event.model.EventData;
import app.tracking.TrackConfig;
import app.tracking.TrackLogger;

/**
 * Sends events to Facebook app events, with the config's extras added to each event's params.
 */
public final class FacebookTrackChannel implements EventChannel {
    public static final String TAG = "Facebook";

    private AppEventsLogger logger;
    private Map<String, Object> extras;

    public void configure(TrackConfig config) {
        logger = AppEventsLogger.newLogger(config.getApplication());
        extras = config.getExtras();
    }

    @Override
    public void handleEvent(EventData eventData) {
        // The event's numeric value goes in as the amount to sum and the merged Bundle as
        // parameters; the event's currency and content fields are not sent.
        logger.logEvent(eventData.getEventKey(), eventData.getValue(), EventChannel.parameters(extras, eventData));
    }

    /**
     * "setUserId" sets the user id of later events to exeCommend; other commands are logged only.
     */
    @Override
    public void handleCommend(CommendData commendData) {
        // The match is exact and case-sensitive, so "setuserid" goes to the log branch.
        if ("setUserId".equals(commendData.getCommend())) {
            // setUserID is called on the class, not on this channel's logger, so it applies to
            // every logger.
            AppEventsLogger.setUserID(commendData.getExeCommend());
        } else {
            TrackLogger.instance.info(TAG, "unsupported command " + commendData.getCommend());
        }
    }
}
