/*
 * Wraps one private SharedPreferences file. put stores a value by its class and applies it in the
 * background. get returns the raw stored object, or the default when the key is missing.
 */
package sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store on SharedPreferences; app.storage.StorageSdk reads the same store.
 */
public final class SharedDataStore {
    public static final SharedDataStore instance = new SharedDataStore();
    private static final String NAME = "sdk_shared_data";

    private SharedDataStore() {
    }

    public SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A Boolean is stored as a boolean, null removes the key, anything else as its string.
     */
    public void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Numbers are stored as strings, so put(context, "n", 5) later reads back as the
            // String "5", not as an Integer.
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // get that follows sees the change.
        editor.apply();
    }

    public Object get(Context context, String key, Object defaultValue) {
        Object value = preferences(context).getAll().get(key);
        // The stored object is returned as is, even when its type differs from the default's, so
        // callers must cast it to what put stored.
        return value == null ? defaultValue : value;
    }
}
