/*
 * Checks two library behaviours in the built app: the size limit of Glide's bitmap pool, and that
 * an owner set on a view through f_2 can be read back from the view's tag.
 */
package anime.generator.aigc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.b;
import androidx.savedstate.SavedStateRegistryOwner;
import androidx.savedstate.f_2;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void glideTakesTheManifestModuleCacheSizes() {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // 5 * 1024 * 1024 is 5,242,880 bytes (5 MiB), the pool limit the test expects from the
        // manifest module.
        assertEquals(5 * 1024 * 1024, glide.getBitmapPool().getMaxSize());
    }

    @Test
    public void viewTreeOwnerIsStoredUnderItsTag() {
        // The test compares the owner only by identity, so its registry can be null and its
        // lifecycle never moves.
        SavedStateRegistryOwner owner = new SavedStateRegistryOwner() {
            private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

            @Override
            public SavedStateRegistry getSavedStateRegistry() {
                return null;
            }

            @Override
            public Lifecycle getLifecycle() {
                return lifecycle;
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        f_2.set(view, owner);
        // assertSame requires the very same object, not an equal one, under the key b.a.
        assertSame(owner, view.getTag(b.a));
    }
}
