/*
 * Pairs an EventData with a channel tag in one immutable holder, so both travel together while the
 * event is held. Both fields are final and set only in the constructor, and neither is checked for
 * null.
 */
package app.event.model;

/**
 * An event kept while the tracker is not ready, with the channel tag it was tracked for.
 */
public final class TempStoreEvent {
    private final String eventChannelTag;
    private final EventData eventData;

    public TempStoreEvent(String eventChannelTag, EventData eventData) {
        this.eventChannelTag = eventChannelTag;
        this.eventData = eventData;
    }

    public String getEventChannelTag() {
        return eventChannelTag;
    }

    public EventData getEventData() {
        return eventData;
    }

    @Override
    public String toString() {
        return "TempStoreEvent(tag=" + eventChannelTag + ", event=" + eventData + ")";
    }
}
