package logging;

import i.h.a.SdkConfig;

public final class ChannelConfigs {
    public static boolean isEnabled(SdkConfig.Options config) {
        return config.getConfig().getFeatures().isEnabled();
    }
}
