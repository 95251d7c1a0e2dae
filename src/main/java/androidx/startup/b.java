/*
 * Typed by its result T; dependencies are named as classes, not instances, and each class is
 * itself an initializer of any result type.
 */
package androidx.startup;

import android.content.Context;

import java.util.List;

/**
 * An initializer that the registry a runs once: dependencies() lists the initializers it depends
 * on, create() creates its result.
 */
public interface b<T> {
    T create(Context context);

    List<Class<? extends b<?>>> dependencies();
}
