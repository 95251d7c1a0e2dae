/*
 * Gates three Android log levels behind one static flag shared through the single instance; while
 * the flag is false, every call does nothing.
 */
package app.tracking;

import android.util.Log;
import androidx.annotation.NonNull;

public final class TrackLogger {
    private TrackLogger() {
    }

    private static boolean enabled;

    public final void debug(String tag, @NonNull String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public final void info(String tag, @NonNull String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public final void error(String tag, @NonNull String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static final TrackLogger instance = new TrackLogger();
}
