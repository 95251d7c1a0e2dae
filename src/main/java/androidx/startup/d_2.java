package androidx.startup;

/**
 * Thrown when an initializer cannot be discovered or run.
 */
public final class d_2 extends RuntimeException {
    public d_2(Throwable cause) {
        super(cause);
    }
}
