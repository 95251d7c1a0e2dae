// Stand-in for the Flutter engine's method channel reply type (not served here).
package io.flutter.plugin.common;

public final class MethodChannel {
    private MethodChannel() {
    }

    /**
     * Lacks Flutter's error and notImplemented.
     */
    public interface Result {
        void success(Object result);
    }
}
