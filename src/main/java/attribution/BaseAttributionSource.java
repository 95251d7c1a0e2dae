/*
 * Turns an attribution URI into a SourceBean and reports whether the app is still on its first
 * install. Subclasses supply only the name that is logged and stored in each bean, and
 * parseAttribution is final, so every source reads the same four query keys.
 */
package attribution;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

import logging.ChannelConfigs;
import logging.Loggers;

import kotlin.jvm.internal.Intrinsics;

import lib.sdk.core.SdkConfig;
import sdk.channel.api.SourceBean;

public abstract class BaseAttributionSource {
    public abstract String getSourceName();

    /**
     * Each of channel_id, campaign_id, group_id and res_id stays null when its key is absent; for
     * example ?channel_id=google&res_id=7 gives channel google and res 7, with campaign and group
     * null.
     */
    public final SourceBean parseAttribution(Uri targetUri) {
        Intrinsics.checkNotNullParameter(targetUri, "targetUri");

        String channelId = null;
        String groupId = targetUri.getQueryParameterNames().contains("group_id") ? targetUri.getQueryParameter("group_id") : null;
        String resId = targetUri.getQueryParameterNames().contains("res_id") ? targetUri.getQueryParameter("res_id") : null;
        String campaignId = targetUri.getQueryParameterNames().contains("campaign_id") ? targetUri.getQueryParameter("campaign_id") : null;
        if (targetUri.getQueryParameterNames().contains("channel_id")) {
            channelId = targetUri.getQueryParameter("channel_id");
        }
        (ChannelConfigs.isLogEnabled(SdkConfig.Companion) ? Loggers.enabled : Loggers.disabled).debug(getSourceName(), "channel = " + channelId + ", " +
                "campaign = " + campaignId + ", " +
                "appLinkCategory = " + groupId + ", " +
                "appLinkResId = " + resId);
        return new SourceBean(channelId, campaignId, groupId, resId, getSourceName());
    }

    public final boolean stop(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Equal times mean the package has not been updated since it was installed, so true
            // marks a first install.
            boolean firstInstall = packageInfo.firstInstallTime == packageInfo.lastUpdateTime;
            return firstInstall;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as NameNotFoundException without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing and the original throwable propagates unchanged;
        // the RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
