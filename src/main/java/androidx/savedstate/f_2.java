/*
 * Stores a SavedStateRegistryOwner on a view under the tag id b.a.
 */
package androidx.savedstate;

import android.view.View;

public final class f_2 {
    public static final void set(View view, SavedStateRegistryOwner owner) {
        view.setTag(b.a, owner);
    }
}
