package androidx.savedstate;

/**
 * Holds the view tag id that f_2 uses to attach a saved state owner.
 */
public final class b {
    // View tag id under which the saved state registry owner is stored
    public static final int a = 2131231139;
}
