/*
 * Shares one application through a static reference: creating an instance sets it and close clears
 * it, which suits try-with-resources.
 */
package state;

import android.app.Application;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the application for the attribution sources while they initialise; closing it lets go.
 */
public final class SdkState implements Closeable {
    public static final AtomicReference<Application> applicationRef = new AtomicReference<>();

    public SdkState(Application application) {
        // A second instance replaces the first one's application, and closing either one clears it
        // for both.
        applicationRef.set(application);
    }

    @Override
    public void close() {
        applicationRef.set(null);
    }
}
