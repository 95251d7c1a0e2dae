package androidx.startup;

/**
 * The string resource whose value marks an initializer entry in the provider's meta-data.
 */
public final class c {
    public static final int a = R.string.androidx_startup;
}
