/*
 * Discards every message, but still rejects a null tag or message just as AndroidLogger does.
 * Switching between the two loggers therefore does not change how null input is handled.
 */
package logging;

import kotlin.jvm.internal.Intrinsics;

/**
 * Logger implementation that does nothing.
 */

public final class NoOpLogger implements Logger {

    @Override
    public final void debug(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
    }

    @Override
    public final void error(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
    }
}
