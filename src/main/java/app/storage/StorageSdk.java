/*
 * Opens the SDK's preferences file through the application stored at init; until SdkManager.init
 * sets it, the call throws a NullPointerException.
 */
package app.storage;

import android.content.SharedPreferences;

import sdk.AppGlobals;
import sdk.SharedDataStore;

/**
 * Read side of the SDK's key-value store (sdk.SharedDataStore).
 */
public final class StorageSdk {
    private StorageSdk() {
    }

    public static SharedPreferences getStorage() {
        return SharedDataStore.instance.preferences(AppGlobals.application);
    }
}
