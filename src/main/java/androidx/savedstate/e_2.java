package androidx.savedstate;

import androidx.lifecycle.LifecycleOwner;

/**
 * Owner type that f_2 stores on a view; i() returns its SavedStateRegistry.
 */
public interface e_2 extends LifecycleOwner {
    SavedStateRegistry i();
}
