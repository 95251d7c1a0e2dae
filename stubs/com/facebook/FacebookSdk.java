// Stand-in for the Facebook SDK's initialisation entry (not to be had here): it keeps the
// application context and the flags it is given, and records that it was initialised.
package com.facebook;

import android.content.Context;

public final class g0 {
    private static volatile Context applicationContext;
    private static volatile boolean autoLogAppEvents;
    private static volatile boolean initialized;

    private g0() {
    }

    /** Whether the SDK has been initialised. */
    public static boolean v() {
        return initialized;
    }

    /** Takes the application context. */
    public static void L(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** Turns automatic app-event logging on or off. */
    public static void U(boolean enabled) {
        autoLogAppEvents = enabled;
    }

    /** Finishes initialisation once a context is set. */
    public static void a() {
        initialized = applicationContext != null;
    }
}
