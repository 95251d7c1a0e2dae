package androidx.savedstate;

import androidx.lifecycle.n_2;

/**
 * Owner type that f_2 stores on a view; i() returns its c.
 */
public interface e_2 extends n_2 {
    c i();
}
