/*
 * Gives every channel the same two entry points, plus a shared helper that merges the config's
 * extras with an event's params into one Bundle of strings.
 */
package app.event.channel;

import android.os.Bundle;

import java.util.Map;

import app.event.model.CommendData;
import app.event.model.EventData;

/**
 * A destination that ChannelManager routes events and commands to by its tag.
 */
public interface EventChannel {
    void handleEvent(EventData eventData);

    void handleCommend(CommendData commendData);

    /**
     * The parameters a channel sends: the config's extras, then the event's own params.
     */
    static Bundle parameters(Map<String, Object> extras, EventData eventData) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> extra : extras.entrySet()) {
            // String.valueOf turns every extra into text, so a number loses its type and a null
            // value becomes "null".
            bundle.putString(extra.getKey(), String.valueOf(extra.getValue()));
        }
        // Params are put in second, so an event param overwrites an extra with the same key; for
        // example, extra screen=home and param screen=shop give screen=shop.
        for (Map.Entry<String, String> param : eventData.getParams().entrySet()) {
            bundle.putString(param.getKey(), param.getValue());
        }
        return bundle;
    }
}
