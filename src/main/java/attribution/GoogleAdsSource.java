/*
 * Resolves a Google deferred deep link stored in a shared preferences file into a SourceBean. init
 * reads the cached link once, then registers a listener so later writes to the deeplink key are
 * parsed again through handleDeepLink. Each parse replaces deepLinkResult, and markResponded sets
 * responded once; NaturalUserConfig checks that flag before it builds its result.
 */
package attribution;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import logging.ChannelConfigs;
import logging.Logger;
import logging.Loggers;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import lib.sdk.core.SdkConfig;
import sdk.channel.api.SourceBean;

import state.SdkState;

public final class GoogleAdsSource extends BaseAttributionSource {
    /**
     * Null unless the last parsed link had channel_id google; hasNoDeepLink reads only this field.
     */
    public SourceBean deepLinkResult;

    /**
     * Kept so NaturalUserConfig.stop can unregister the same instance that init registered.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

    public  SharedPreferences prefs;

    /**
     * Set once and never cleared; it becomes true after the first parse attempt, or when init
     * finds no application or the feature turned off.
     */
    public boolean responded;

    public static final void onPreferenceChanged(GoogleAdsSource source, SharedPreferences sharedPreferences, String key) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        Intrinsics.checkNotNullParameter(key, "key");
        Logger logger = ChannelConfigs.isLogEnabled(SdkConfig.Companion) ? Loggers.enabled : Loggers.disabled;
        logger.debug("GoogleAdsSource", "Deep link changed");
        // Changes to any other key in the file, including timestamp, are only logged.
        if ("deeplink".equals(key)) {
            String deeplinkCache = sharedPreferences.getString(key, null);
            // The timestamp is stored as raw long bits and reinterpreted as a double, giving 0.0
            // when the key is missing.
            double cTime = Double.longBitsToDouble(sharedPreferences.getLong("timestamp", 0L));
            (ChannelConfigs.isLogEnabled(SdkConfig.Companion) ? Loggers.enabled : Loggers.disabled).debug("GoogleAdsSource", "Deep link retrieved: " + deeplinkCache + " cTime = " + cTime);
            source.handleDeepLink(deeplinkCache);
        }
    }

    @Override
    public final String getSourceName() {
        return "GoogleAdsSource";
    }

    public final void handleDeepLink(String dealSpData) {
        try {
            // Null or empty input skips parsing and falls through to clearing the result.
            if (!(dealSpData == null || dealSpData.length() == 0)) {
                Uri uriCache = Uri.parse(dealSpData);
                Intrinsics.checkNotNullExpressionValue(uriCache, "uriCache");
                    SourceBean googleBean = parseAttribution(uriCache);
                    // A link from any other channel is dropped; for example channel_id=facebook
                    // leaves deepLinkResult null.
                    if (Intrinsics.areEqual(googleBean.getChannelId(), "google")) {
                        deepLinkResult = googleBean;
                        return;
                    }
            }
            deepLinkResult = null;
        } catch (Exception e) {
            (SdkConfig.Companion.getInstance().getOptions().isLogEnabled() ? Loggers.enabled : Loggers.disabled).error("GoogleAdsSource", Intrinsics.stringPlus("dealSpData error ", e.getMessage()));
            deepLinkResult = null;
        } finally {
            // Runs on every path, including a parse exception, so a malformed link still counts as
            // an answer.
            markResponded();
        }
    }

    public final void init(Function1<? super SourceBean, Unit> block, Application application) {
        Intrinsics.checkNotNullParameter(block, "block");
        Intrinsics.checkNotNullParameter(application, "application");
        (ChannelConfigs.isLogEnabled(SdkConfig.Companion) ? Loggers.enabled : Loggers.disabled).debug("GoogleAdsSource", "init");
        Application app = SdkState.applicationRef.get();
        // Without a stored application, or with Google deep links turned off in the options, the
        // source answers at once with no result.
        if (app == null || !SdkConfig.Companion.getInstance().getOptions().isGoogleDeepLinkEnabled()) {
            markResponded();
            return;
        }
        // The preferences file is opened only once and reused by later init calls.
        if (prefs == null) {
            prefs = app.getSharedPreferences("google.analytics.deferred.deeplink.prefs", Context.MODE_PRIVATE);
        }
        Intrinsics.checkNotNull(prefs);
        String deeplinkCache = prefs.getString("deeplink", null);
        (ChannelConfigs.isLogEnabled(SdkConfig.Companion) ? Loggers.enabled : Loggers.disabled).debug("GoogleAdsSource", Intrinsics.stringPlus("Deep link deeplinkCache: ", deeplinkCache));
        // The cached value is handled before the listener is registered, so a link already present
        // is not missed and later writes arrive through onPreferenceChanged.
        handleDeepLink(deeplinkCache);
        prefsListener = (sharedPreferences, key) -> onPreferenceChanged(this, sharedPreferences, key);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }


    public final boolean hasNoDeepLink() {
        return deepLinkResult == null;
    }

    public final void markResponded() {
        if (this.responded) {
            return;
        }
        (ChannelConfigs.isLogEnabled(SdkConfig.Companion) ? Loggers.enabled : Loggers.disabled).debug("GoogleAdsSource",
                Intrinsics.stringPlus("response googleBean = ", deepLinkResult));
        responded = true;
    }
}
