package logging;

/**
 * Provides a way to log output.
 */

public interface Logger {
    void debug(String tag, String message);

    void error(String tag, String message);

}
