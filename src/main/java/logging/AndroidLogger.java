/*
 * Writes log output to Logcat under one fixed tag and prefixes the caller's tag to the message.
 */
package logging;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * [Logger] implementation that prints log in [Logcat].
 */

public final class AndroidLogger implements Logger {

    @Override
    public final void debug(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        // For example, debug("Net", "ok") logs "Net ok" at debug level under the ChannelLogger
        // tag. A null tag or message throws before anything is logged.
        Log.d("ChannelLogger", tag + ' ' + message);
    }

    @Override
    public final void error(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        Log.e("ChannelLogger", tag + ' ' + message);
    }
}
