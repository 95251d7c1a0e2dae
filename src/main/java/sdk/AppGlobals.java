/*
 * Holds process-wide mutable state; volatile makes values written by init visible to reads on
 * other threads.
 */
package sdk;

import android.app.Application;

/**
 * Set by SdkManager.init: the application and whether the SDK runs in debug.
 */
public final class AppGlobals {
    public static volatile Application application;
    public static volatile boolean isDebug;

    private AppGlobals() {
    }
}
