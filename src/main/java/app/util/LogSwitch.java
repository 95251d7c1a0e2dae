/*
 * A process-wide switch stored in inverted form: setDisabled(true) makes isEnabled return false
 * until it is reset.
 */
package app.util;

public class LogSwitch {
    private static boolean isDisabled = false;

    public static boolean isEnabled() {
        return !isDisabled;
    }

    public static void setDisabled(boolean isSuppressed) {
        isDisabled = isSuppressed;
    }
}
