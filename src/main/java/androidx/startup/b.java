package androidx.startup;

import android.content.Context;

import java.util.List;

/**
 * An initializer that the registry a runs once: a() lists the initializers it depends on, b()
 * creates its result.
 */
public interface b<T> {
    T b(Context context);

    List<Class<? extends b<?>>> a();
}
