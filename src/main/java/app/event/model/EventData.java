/*
 * Models one tracked event and its Parcel form. The public constructor replaces a null params map
 * with an empty one, so getParams and writeToParcel never meet null. The private Parcel
 * constructor reads the fields in the order writeToParcel writes them. It then rebuilds params
 * from a count followed by key and value pairs. CREATOR hands that constructor to the Parcelable
 * machinery.
 */
package app.event.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * One tracked event: its key, a value, optional currency and content fields, and string params.
 * Parcelable, so it crosses to the event process.
 */
public final class EventData implements Parcelable {
    private final String eventKey;
    private final double value;
    private final String currency;
    private final String contentType;
    private final String contentId;
    private final Map<String, String> params;

    public EventData(String eventKey, double value, String currency, String contentType, String contentId, Map<String, String> params) {
        this.eventKey = eventKey;
        this.value = value;
        this.currency = currency;
        this.contentType = contentType;
        this.contentId = contentId;
        // A non-null map is kept by reference, not copied, so later changes by the caller show up
        // in this event and in what it writes.
        this.params = params == null ? new HashMap<>() : params;
    }

    private EventData(Parcel parcel) {
        // Arguments are read left to right: key, value, currency, contentType, contentId, then the
        // params block, matching writeToParcel.
        this(parcel.readString(), parcel.readDouble(), parcel.readString(), parcel.readString(), parcel.readString(), readParams(parcel));
    }

    private static Map<String, String> readParams(Parcel parcel) {
        Map<String, String> params = new HashMap<>();
        // The count written first says how many pairs follow; for example, a count of 2 reads four
        // strings as two entries.
        int size = parcel.readInt();
        for (int i = 0; i < size; i++) {
            // A key read twice overwrites its earlier entry, which leaves fewer entries than the
            // count.
            params.put(parcel.readString(), parcel.readString());
        }
        return params;
    }

    public String getEventKey() {
        return eventKey;
    }

    public double getValue() {
        return value;
    }

    public String getCurrency() {
        return currency;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(eventKey);
        parcel.writeDouble(value);
        parcel.writeString(currency);
        parcel.writeString(contentType);
        parcel.writeString(contentId);
        // The size goes before the pairs so readParams knows when to stop; the pairs follow in the
        // map's own iteration order.
        parcel.writeInt(params.size());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Currency and the content fields are left out of the text form.
        return "EventData(eventKey=" + eventKey + ", value=" + value + ", params=" + params + ")";
    }

    public static final Creator<EventData> CREATOR = new Creator<EventData>() {
        @Override
        public EventData createFromParcel(Parcel parcel) {
            return new EventData(parcel);
        }

        @Override
        public EventData[] newArray(int size) {
            return new EventData[size];
        }
    };
}
