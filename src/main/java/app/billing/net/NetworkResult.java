/*
 * Generic envelope that Gson fills from the JSON keys c, d and m into code, data and msg.
 * ResultCallback reads code to choose between success and error, and the class gives value
 * equality over all three fields.
 */
package app.billing.net;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkResult<T> implements Serializable {
    /**
     * The wire keys come from SerializedName, so renaming these Java fields leaves the JSON format
     * unchanged.
     */
    @SerializedName("c")
    private int code;

    @SerializedName("d")
    private T data;

    @SerializedName("m")
    private String msg;

    public int getCode() {
        return this.code;
    }

    public T getData() {
        return this.data;
    }

    public String getMsg() {
        return this.msg;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NetworkResult)) {
            return false;
        } else {
            NetworkResult that = (NetworkResult) other;
            // Compares code first, then data and msg with null-safe equality, so two envelopes
            // with equal code and msg and both data null are equal.
            if (this.code != that.code) {
                return false;
            } else if (!Intrinsics.areEqual(this.data, that.data)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.msg, that.msg);
            }
        }
    }

    /**
     * Uses the same field order as equals: (code * 31 + dataHash) * 31 + msgHash, where null data
     * or msg counts as 0.
     */
    public int hashCode() {
        int result = this.code * 31;
        T value = this.data;
        int dataHash;
        if (value == null) {
            dataHash = 0;
        } else {
            dataHash = value.hashCode();
        }

        return (result + dataHash) * 31 + (this.msg == null ? 0 : this.msg.hashCode());
    }

    public String toString() {
        return "NetWorkResult(code=" + this.code + ", data=" + this.data + ", msg=" + this.msg + ")";
    }
}
