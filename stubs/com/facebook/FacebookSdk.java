// Stand-in for the Facebook SDK's initialisation entry (not to be had here): it keeps the
// application context and the flags it is given, and records that it was initialised.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;
    private static volatile boolean autoInitEnabled;
    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    /** Whether the SDK has been initialised. */
    public static boolean isInitialized() {
        return initialized;
    }

    /** Takes the application context. */
    public static void sdkInitialize(Context context) {
        // Only keeps the context, unlike the Facebook SDK, which also marks itself initialised
        // here; in this stub only fullyInitialize does that.
        applicationContext = context.getApplicationContext();
    }

    /** Turns automatic initialisation on or off. */
    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    /** Finishes initialisation once a context is set. */
    public static void fullyInitialize() {
        initialized = applicationContext != null;
    }
}
