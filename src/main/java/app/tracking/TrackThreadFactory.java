/*
 * Names each tracker pool thread with a running number from 1, taken atomically so that concurrent
 * thread creation never repeats a number.
 */
package app.tracking;

import androidx.annotation.NonNull;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrackThreadFactory implements ThreadFactory {
    private final AtomicInteger threadIndex = new AtomicInteger(1);

    TrackThreadFactory() {
    }

    @NonNull
    public Thread newThread(@NonNull Runnable r) {
        return new Thread(r, "UniversalTracker_Thread #" + threadIndex.getAndIncrement());
    }
}
