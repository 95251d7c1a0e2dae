/*
 * Chooses again on every call between an enabled and a disabled logger, using the config's log
 * option.
 */
package logging;

import lib.sdk.core.SdkConfig;

/**
 * Hands out the logger that the SDK config's log option selects.
 */
public final class AppLogger {
    private AppLogger() {
    }

    public static Logger get() {
        return ChannelConfigs.isLogEnabled(SdkConfig.Companion) ? Loggers.enabled : Loggers.disabled;
    }
}
