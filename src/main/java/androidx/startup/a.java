/*
 * Finds initializer classes listed in the meta-data of the InitializationProvider component and
 * runs each one, caching what its create method returns. One process-wide instance comes from
 * getInstance, which uses double-checked locking on sLock. discoverAndInitialize reads the
 * provider's meta-data and collects the listed classes that extend b in mDiscovered, then
 * initializes each of them. The two-argument doInitialize builds an initializer with its
 * no-argument constructor, initializes its dependencies depth-first, calls create with the
 * application context and stores the result in mInitialized. Classes still being built are tracked
 * in a set to detect cycles, and failures reach the caller as StartupException.
 */
package androidx.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.tracing.Trace;

public final class a {
    /**
     * Volatile so that the double-checked creation in getInstance() hands other threads a fully
     * built instance.
     */
    private static volatile a sInstance;
    private static final Object sLock = new Object();
    final Context mContext;
    final Set<Class<? extends b<?>>> mDiscovered;
    final Map<Class<?>, Object> mInitialized;

    a(Context context) {
        // The instance keeps the application context rather than whatever context first called
        // getInstance, so it does not hold on to a shorter-lived one.
        this.mContext = context.getApplicationContext();
        this.mDiscovered = new HashSet();
        this.mInitialized = new HashMap();
    }

    /**
     * True only for classes found in the provider meta-data, not for ones first built on demand
     * through initializeComponent.
     */
    public boolean isEagerlyInitialized(Class<? extends b<?>> cls) {
        return this.mDiscovered.contains(cls);
    }

    /**
     * Once the instance exists, the context passed to later calls is ignored.
     */
    public static a getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new a(context);
                }
            }
        }
        return sInstance;
    }

    void discoverAndInitialize() {
        try {
            Trace.beginSection("Startup");
            // GET_META_DATA requests the provider's meta-data bundle, which lists the initializers.
            discoverAndInitialize(this.mContext.getPackageManager().getProviderInfo(new ComponentName(this.mContext.getPackageName(), InitializationProvider.class.getName()), PackageManager.GET_META_DATA).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            throw new StartupException(e);
        } finally {
            Trace.endSection();
        }
    }

    /**
     * A null bundle discovers nothing. Only keys whose value equals the string resource
     * androidx_startup are taken as class names.
     */
    void discoverAndInitialize(Bundle bundle) {
        String initializerValue = this.mContext.getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                // One in-progress set is shared by the whole discovery pass, so cycle detection
                // spans every chain started from it.
                HashSet initializing = new HashSet();
                for (String key : bundle.keySet()) {
                    if (initializerValue.equals(bundle.getString(key, null))) {
                        Class cls = Class.forName(key);
                        // Classes that are not b are skipped silently. A name that cannot be
                        // loaded throws StartupException.
                        if (b.class.isAssignableFrom(cls)) {
                            this.mDiscovered.add(cls);
                        }
                    }
                }
                for (Class<? extends b<?>> initializer : this.mDiscovered) {
                    doInitialize(initializer, initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    <T> T doInitialize(Class<? extends b<?>> cls) {
        // Holding sLock stops two threads building the same component at once. A cached null
        // result misses the fast path, but the two-argument call then returns the cached null.
        synchronized (sLock) {
            T t = (T) this.mInitialized.get(cls);
            if (t != null) {
                return t;
            }
            return doInitialize(cls, new HashSet<Class<?>>());
        }
    }

    /**
     * Entry point for building a component on demand; it returns the cached instance if discovery
     * or an earlier call already made it.
     */
    public <T> T initializeComponent(Class<? extends b<T>> cls) {
        return doInitialize(cls);
    }

    /**
     * Depth-first: dependencies finish before cls, and each result is cached in mInitialized
     * before returning.
     */
    private <T> T doInitialize(Class<? extends b<?>> cls, Set<Class<?>> set) {
        T t;
        boolean tracingEnabled = Trace.isEnabled();
        try {
            if (tracingEnabled) {
                Trace.beginSection(cls.getSimpleName());
            }
            // A class already in the set is an ancestor in the current chain. For example, if A
            // depends on B and B depends on A, the set is {A, B} when A comes up again, so this
            // throws.
            if (set.contains(cls)) {
                throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", new Object[]{cls.getName()}));
            }
            if (!this.mInitialized.containsKey(cls)) {
                set.add(cls);
                try {
                    // Needs a no-argument constructor; if it is missing or cannot be reached, the
                    // catch below wraps the failure in StartupException.
                    b<?> newInstance = cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    List dependencies = newInstance.dependencies();
                    if (!dependencies.isEmpty()) {
                        // A loop found while resolving a dependency is thrown inside the try below
                        // and reaches the caller wrapped in StartupException.
                        for (Class dependency : (List<Class>) dependencies) {
                            if (!this.mInitialized.containsKey(dependency)) {
                                doInitialize(dependency, set);
                            }
                        }
                    }
                    t = (T) newInstance.create(this.mContext);
                    // cls leaves the in-progress set before it is cached, so a later class that
                    // depends on it finds it in mInitialized rather than reporting a cycle.
                    set.remove(cls);
                    this.mInitialized.put(cls, t);
                } catch (Throwable th) {
                    // Every Throwable is caught here, including a StartupException from a nested
                    // dependency, so a deep failure arrives wrapped once per level.
                    throw new StartupException(th);
                }
            } else {
                t = (T) this.mInitialized.get(cls);
            }
        } finally {
            Trace.endSection();
        }
        return t;
    }
}
