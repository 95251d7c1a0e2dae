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

/**
 * Process-wide registry that runs b initializers once each and caches their results by class.
 */
public final class a {
    /**
     * Volatile so that the double-checked creation in e() hands other threads a fully built
     * instance.
     */
    private static volatile a d;
    private static final Object e = new Object();
    final Context c_3;
    final Set<Class<? extends b<?>>> b;
    final Map<Class<?>, Object> a_4;

    a(Context context) {
        // Keeps the application context, so no activity or service context is held by the
        // singleton.
        this.c_3 = context.getApplicationContext();
        this.b = new HashSet();
        this.a_4 = new HashMap();
    }

    public boolean g(Class<? extends b<?>> cls) {
        return this.b.contains(cls);
    }

    public static a e(Context context) {
        if (d == null) {
            synchronized (e) {
                if (d == null) {
                    d = new a(context);
                }
            }
        }
        return d;
    }

    void a() {
        try {
            Trace.beginSection("Startup");
            // Flag 128 requests the provider's meta-data bundle, which lists the initializers.
            b(this.c_3.getPackageManager().getProviderInfo(new ComponentName(this.c_3.getPackageName(), InitializationProvider.class.getName()), 128).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            throw new d_2(e);
        } finally {
            Trace.endSection();
        }
    }

    /**
     * A null bundle discovers nothing. Only keys whose value equals the string resource c.a are
     * taken as class names.
     */
    void b(Bundle bundle) {
        String initializerValue = this.c_3.getString(c.a);
        if (bundle != null) {
            try {
                HashSet initializing = new HashSet();
                for (String key : bundle.keySet()) {
                    if (initializerValue.equals(bundle.getString(key, (String) null))) {
                        Class cls = Class.forName(key);
                        // Classes that are not b are skipped silently. A name that cannot be
                        // loaded throws d_2.
                        if (b.class.isAssignableFrom(cls)) {
                            this.b.add(cls);
                        }
                    }
                }
                for (Class<? extends b<?>> initializer : this.b) {
                    d(initializer, initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new d_2(e);
            }
        }
    }

    <T> T c(Class<? extends b<?>> cls) {
        // Holds the same lock as singleton creation, so concurrent callers never initialise the
        // same class twice.
        synchronized (e) {
            T t = (T) this.a_4.get(cls);
            if (t != null) {
                return t;
            }
            return d(cls, new HashSet<Class<?>>());
        }
    }

    public <T> T f(Class<? extends b<T>> cls) {
        return c(cls);
    }

    /**
     * Depth-first: dependencies finish before cls, and each result is cached in a_4 before
     * returning.
     */
    private <T> T d(Class<? extends b<?>> cls, Set<Class<?>> set) {
        T t;
        boolean tracingEnabled = Trace.isEnabled();
        try {
            if (tracingEnabled) {
                Trace.beginSection(cls.getSimpleName());
            }
            // set holds the classes still being built on this path, so seeing cls again means a
            // dependency loop.
            if (set.contains(cls)) {
                throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", new Object[]{cls.getName()}));
            }
            if (!this.a_4.containsKey(cls)) {
                set.add(cls);
                try {
                    b<?> newInstance = cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    List dependencies = newInstance.a();
                    if (!dependencies.isEmpty()) {
                        // A loop found while resolving a dependency is thrown inside the try below
                        // and reaches the caller wrapped in d_2.
                        for (Class dependency : (List<Class>) dependencies) {
                            if (!this.a_4.containsKey(dependency)) {
                                d(dependency, set);
                            }
                        }
                    }
                    t = (T) newInstance.b(this.c_3);
                    // Removed only after success, so a failed class is not cached and the next
                    // request retries it.
                    set.remove(cls);
                    this.a_4.put(cls, t);
                } catch (Throwable th) {
                    throw new d_2(th);
                }
            } else {
                t = (T) this.a_4.get(cls);
            }
        } finally {
            Trace.endSection();
        }
        return t;
    }
}
