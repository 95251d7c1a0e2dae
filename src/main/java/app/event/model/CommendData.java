/*
 * Carries a named command and its argument through a Parcel. writeToParcel writes both strings in
 * field order, and CREATOR reads them back in the same order to rebuild an equal object.
 */
package app.event.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A command for a channel: its name (commend) and the value it is executed with (exeCommend).
 */
public final class CommendData implements Parcelable {
    private final String commend;
    private final String exeCommend;

    public CommendData(String commend, String exeCommend) {
        this.commend = commend;
        this.exeCommend = exeCommend;
    }

    public String getCommend() {
        return commend;
    }

    public String getExeCommend() {
        return exeCommend;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order matters: createFromParcel reads commend first and exeCommend second, so swapping
        // either side would swap the two values.
        parcel.writeString(commend);
        parcel.writeString(exeCommend);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public String toString() {
        return "CommendData(commend=" + commend + ", exeCommend=" + exeCommend + ")";
    }

    public static final Creator<CommendData> CREATOR = new Creator<CommendData>() {
        @Override
        public CommendData createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the first readString fills commend and
            // the second fills exeCommend, matching writeToParcel.
            return new CommendData(parcel.readString(), parcel.readString());
        }

        @Override
        public CommendData[] newArray(int size) {
            return new CommendData[size];
        }
    };
}
