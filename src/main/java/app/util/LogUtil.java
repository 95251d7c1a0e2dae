/*
 * Debug logging that prints only when LogSwitch is enabled and suppress has not been called; once
 * suppressed, it stays off for the whole process. Messages that StringUtils treats as empty are
 * skipped.
 */
package app.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志打印工具类
 */
@SuppressWarnings("unused")
public class LogUtil {
    private static boolean suppressed = false;
    private static final Map<String, Boolean> DEBUG_ENABLED_MAP = new HashMap<>();

    public static void debug(final String tag, final String msg) {
        if (shouldLog() && !StringUtils.isEmpty(msg)) {
            Log.d(tag, msg);
        }
    }

    private static boolean shouldLog() {
        return LogSwitch.isEnabled() && !suppressed;
    }

    public static void suppress() {
        suppressed = true;
    }
}
