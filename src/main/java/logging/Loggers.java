package logging;

public final class Loggers {
    public static final NoOpLogger noOpLogger = new NoOpLogger();
    public static final AndroidLogger androidLogger = new AndroidLogger();
}
