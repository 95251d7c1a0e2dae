/*
 * Value object holding whether a record exists, plus an optional channel id and kolName, received
 * as the data of the install-call response. It can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same order: a byte flag, then
 * channelId, then kolName. CREATOR is what Android uses to rebuild instances.
 */
package app.billing.net;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kotlin.jvm.internal.Intrinsics;

public final class SocialMediaInfo implements Parcelable {
    @Nullable
    private String channelId;

    private boolean hasRecord;

    public SocialMediaInfo(boolean hasRecord, @Nullable String channelId, @Nullable String kolName) {
        this.hasRecord = hasRecord;
        this.channelId = channelId;
        this.kolName = kolName;
    }

    @Nullable
    public final String getChannelId() {
        return this.channelId;
    }

    public final boolean getHasRecord() {
        return this.hasRecord;
    }

    @Nullable
    public final String getKolName() {
        return this.kolName;
    }

    @Nullable
    private String kolName;

    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        // The boolean is written as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        parcel.writeByte((byte) (this.hasRecord ? 1 : 0));
        parcel.writeString(this.channelId);
        parcel.writeString(this.kolName);
    }

    public int describeContents() {
        return 0;
    }

    public SocialMediaInfo(Parcel parcel) {
        // Java evaluates the arguments left to right, so the reads follow the write order.
        // Swapping the two readString calls would silently exchange channelId and kolName.
        this(
                parcel.readByte() != 0,
                parcel.readString(),
                parcel.readString());
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SocialMediaInfo)) {
            return false;
        } else {
            SocialMediaInfo that = (SocialMediaInfo) other;
            if (this.hasRecord != that.hasRecord) {
                return false;
            } else if (!Intrinsics.areEqual(this.channelId, that.channelId)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.kolName, that.kolName);
            }
        }
    }

    /**
     * Combines the fields as (flag * 31 + channelIdHash) * 31 + kolNameHash, with a null string
     * counting as 0. For example, hasRecord true with both strings null gives (1 * 31 + 0) * 31 +
     * 0 = 961.
     */
    public int hashCode() {
        int result = this.hasRecord ? 1 : 0;

        String value = this.channelId;
        int channelIdHash;
        if (value == null) {
            channelIdHash = 0;
        } else {
            channelIdHash = value.hashCode();
        }

        value = this.kolName;
        int kolNameHash;
        if (value == null) {
            kolNameHash = 0;
        } else {
            kolNameHash = value.hashCode();
        }

        return (result * 31 + channelIdHash) * 31 + kolNameHash;
    }

    @NonNull
    public String toString() {
        return "SocialMediaInfo(hasRecord=" + this.hasRecord + ", channelId=" + this.channelId + ", kolName=" + this.kolName + ")";
    }
    public static final class SocialMediaInfoCreator implements Creator<SocialMediaInfo> {
        private SocialMediaInfoCreator() {
        }

        @NonNull
        public SocialMediaInfo createFromParcel(@NonNull Parcel parcel) {
            return new SocialMediaInfo(parcel);
        }

        @NonNull
        public SocialMediaInfo[] newArray(int size) {
            return new SocialMediaInfo[size];
        }
    }

    public static final SocialMediaInfoCreator CREATOR = new SocialMediaInfoCreator();
}
