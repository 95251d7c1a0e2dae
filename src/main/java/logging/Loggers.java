/*
 * Holds one shared silent logger and one shared Logcat logger.
 */
package logging;

public final class Loggers {
    public static final NoOpLogger disabled = new NoOpLogger();
    public static final AndroidLogger enabled = new AndroidLogger();
}
