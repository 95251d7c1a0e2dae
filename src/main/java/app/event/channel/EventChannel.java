package app.event.channel;

import app.event.model.CommendData;
import app.event.model.EventData;

/**
 * A destination that ChannelManager routes events and commands to by its tag.
 */
public interface EventChannel {
    void handleEvent(EventData eventData);

    void handleCommend(CommendData commendData);
}
