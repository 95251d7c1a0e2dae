/*
 * Builds EventData through one static call that passes every argument straight on, so the
 * EventData constructor's rule of turning null params into an empty map still holds.
 */
package app.event.model;

import java.util.Map;

public final class EventDataFactory {
    private EventDataFactory() {
    }

    public static EventData createEvent(String eventKey, double value, String currency, String contentType, String contentId, Map<String, String> params) {
        return new EventData(eventKey, value, currency, contentType, contentId, params);
    }
}
