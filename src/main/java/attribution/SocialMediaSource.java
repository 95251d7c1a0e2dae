/*
 * Asks the billing API client whether this package's install has a social media record and keeps
 * the answer as a SourceBean. requestState records whether a reply arrived, and both reply paths
 * invoke the caller's block so NaturalUserConfig can check readiness.
 */
package attribution;

import android.app.Application;
import android.text.TextUtils;

import logging.ChannelConfigs;
import logging.Loggers;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import lib.sdk.core.SdkConfig;
import sdk.channel.api.SourceBean;
import app.billing.net.ApiClient;
import app.billing.net.ResultCallback;
import app.billing.net.SocialMediaInfo;

public final class SocialMediaSource extends BaseAttributionSource {
    /**
     * Stays null unless a reply reports a record.
     */
    public SourceBean channelResult;
    public String socialId = "";
    public String socialName = "";
    /**
     * -1 before any reply, 0 after an error or a reply without a record, 1 when a record was
     * found.
     */
    public int requestState = -1;

    @Override
    public final String getSourceName() {
        return "SocialMediaSource";
    }

    public final void requestChannel(Function1<? super SourceBean, Unit> block, Application application) {
        Intrinsics.checkNotNullParameter(block, "block");
        Intrinsics.checkNotNullParameter(application, "application");

        ApiClient apiClient = ApiClient.Companion.getInstance();
        String packageName = application.getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "application.packageName");
        apiClient.requestInstallCall(packageName, new ResultCallback<SocialMediaInfo>() {

            @Override
            public final void onError(int errCode, String errMsg, final Throwable th) {
                (ChannelConfigs.isLogEnabled(SdkConfig.Companion) ? Loggers.enabled : Loggers.disabled).error("SocialMediaSource", "requestSocialMediaChannel error : " + errMsg + "}");
                requestState = 0;
                block.invoke(channelResult);
            }

            @Override
            public final void onSuccess(SocialMediaInfo socialMediaInfo) {
                Intrinsics.checkNotNullParameter(socialMediaInfo, "response");
                if (socialMediaInfo.getHasRecord()) {
                    requestState = 1;
                    socialId = socialMediaInfo.getChannelId();
                    socialName = socialMediaInfo.getKolName();
                    // The channel id and KOL name fill the first two constructor slots, which
                    // parseAttribution uses for channel and campaign; the remaining three are
                    // empty strings.
                    channelResult = new SourceBean(socialId, socialName, "", "", "");
                } else {
                    requestState = 0;
                }
                block.invoke(channelResult);
            }
        });
    }


    public final boolean isRequested() {
        return requestState != -1;
    }

    public final boolean isEmpty() {
        // True until a record supplies a non-empty id or name; TextUtils.isEmpty also treats null
        // as empty.
        return TextUtils.isEmpty(socialId ) && TextUtils.isEmpty(socialName);
    }
}
