package app.tracking;

import android.app.Application;

import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TrackConfig {
    private final Application application;
    private final boolean enabled;
    private final Function0<Unit> callback;
    private final Map<String, Object> extras;

    /**
     * enabled turns on multi-process mode (events go through the event process); callback runs
     * once the tracker is ready; extras are added to the params of every event a channel sends.
     */
    public TrackConfig(Application application, boolean enabled, Function0<Unit> callback, Map<String, Object> extras) {
        this.application = application;
        this.enabled = enabled;
        this.callback = callback;
        this.extras = extras;
    }

    public final Application getApplication() {
        return application;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * A Kotlin () -> Unit function, called from Java through invoke().
     */
    public final Function0<Unit> getCallback() {
        return callback;
    }

    public final Map<String, Object> getExtras() {
        return extras;
    }
}
