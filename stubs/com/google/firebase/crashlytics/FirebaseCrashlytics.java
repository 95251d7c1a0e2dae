// Stand-in for Firebase Crashlytics (not served here): it records each exception it is given.
package com.google.firebase.crashlytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseCrashlytics {
    public static final List<Throwable> recorded = new CopyOnWriteArrayList<>();
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * A null throwable is added to the list here, while Crashlytics ignores a null.
     */
    public void recordException(Throwable throwable) {
        recorded.add(throwable);
    }
}
