package app.tracking;

import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Every accessor throws a NullPointerException.
public final class TrackConfig {

    public final boolean isEnabled() {
        throw null;
    }

    /**
     * A Kotlin () -> Unit function, called from Java through invoke().
     */
    public final Function0<Unit> getCallback() {
        throw null;
    }

    public final Map<String, Object> getExtras() {
        throw null;
    }
}
