/*
 * Reads the log-enabled option from the SDK configuration singleton.
 */
package logging;

import lib.sdk.core.SdkConfig;

public final class ChannelConfigs {
    public static boolean isLogEnabled(SdkConfig.Companion config) {
        return config.getInstance().getOptions().isLogEnabled();
    }
}
