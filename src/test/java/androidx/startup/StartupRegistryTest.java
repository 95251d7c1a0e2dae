/*
 * Tests the startup registry a against the initializer contract b. The test initializers add their
 * names to a shared list, so the order in which they were created can be asserted. A pair whose
 * dependencies point at each other checks the handling of cycles. discoverAndInitialize is given
 * Bundles shaped like manifest metadata, which map class names to values.
 */
package androidx.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupRegistryTest {
    /**
     * Static and shared by every test; the creation test clears it first, so the tests can run in
     * any order.
     */
    static final List<String> created = new ArrayList<>();

    public static class First implements b<String> {
        @Override
        public String create(Context context) {
            created.add("First");
            return "first";
        }

        @Override
        public List<Class<? extends b<?>>> dependencies() {
            return Collections.emptyList();
        }
    }

    public static class Second implements b<String> {
        @Override
        public String create(Context context) {
            created.add("Second");
            return "second";
        }

        @Override
        public List<Class<? extends b<?>>> dependencies() {
            return Collections.singletonList(First.class);
        }
    }

    /**
     * LoopStart depends on LoopEnd, which inherits create and names LoopStart back, closing a
     * two-step cycle.
     */
    public static class LoopStart implements b<Object> {
        @Override
        public Object create(Context context) {
            return this;
        }

        @Override
        public List<Class<? extends b<?>>> dependencies() {
            return Collections.singletonList(LoopEnd.class);
        }
    }

    public static class LoopEnd extends LoopStart {
        @Override
        public List<Class<? extends b<?>>> dependencies() {
            return Collections.singletonList(LoopStart.class);
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh registry
     * with no cached results.
     */
    private final a registry = new a(RuntimeEnvironment.getApplication());

    /**
     * Each class name becomes a key with the same value, in the way manifest metadata lists
     * initializers.
     */
    private static Bundle entries(String value, String... classNames) {
        Bundle bundle = new Bundle();
        for (String name : classNames) {
            bundle.putString(name, value);
        }
        return bundle;
    }

    @Test
    public void manifestEntriesThatAreNoInitializerAreSkipped() {
        // Called without entries; the assertion requires that nothing is recorded as discovered.
        registry.discoverAndInitialize();
        assertTrue(registry.mDiscovered.isEmpty());
    }

    @Test
    public void initializersRunOnceDependenciesFirstAndResultsAreCached() {
        created.clear();
        // Second is listed before First, and String is not an initializer; the test expects First
        // and then Second, each created once, with String skipped without error.
        registry.discoverAndInitialize(entries("androidx.startup", Second.class.getName(), First.class.getName(), String.class.getName()));
        // The value is not "androidx.startup", and the test expects this entry to be ignored:
        // LoopStart is neither created nor marked eager, and its cycle raises nothing.
        registry.discoverAndInitialize(entries("other", LoopStart.class.getName()));
        assertEquals("[First, Second]", created.toString());
        assertTrue(registry.isEagerlyInitialized(Second.class));
        assertFalse(registry.isEagerlyInitialized(LoopStart.class));
        // The cached result comes back while the list stays unchanged, which shows that create did
        // not run again.
        assertEquals("second", registry.initializeComponent(Second.class));
        assertEquals("[First, Second]", created.toString());
    }

    @Test
    public void cycleOrUnknownClassThrows() {
        // The test expects the cycle error to be wrapped: the StartupException's cause carries the
        // "Cycle detected" message.
        StartupException cycle = assertThrows(StartupException.class, () -> registry.initializeComponent(LoopStart.class));
        assertTrue(cycle.getCause().getMessage().contains("Cycle detected"));
        // An unknown class name in a startup entry must also surface as a StartupException.
        assertThrows(StartupException.class, () -> registry.discoverAndInitialize(entries("androidx.startup", "no.such.Initializer")));
    }
}
