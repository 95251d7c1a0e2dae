package logging;

import r.d0.d.l_2;

/**
 * Logger implementation that does nothing.
 */

public final class NoOpLogger implements Logger {

    @Override
    public final void debug(String tag, String message) {
        l_2.f(tag, "tag");
        l_2.f(message, "message");
    }

    @Override
    public final void error(String tag, String message) {
        l_2.f(tag, "tag");
        l_2.f(message, "message");
    }
}
