/*
 * Combines three attribution sources (Facebook, a Google deferred deep link and a server side
 * social media lookup) into one SourceBean for listeners. init starts all three, and each
 * completion callback calls notifyIfReady, which waits until every source has answered, then picks
 * the result, sets state to 3 and hands it to the caller coroutine and to queued listeners.
 * addListener and notifyIfReady lock the same instance, so a listener is either answered at once
 * or queued and flushed. stop detaches the Google preference listener.
 */
package attribution;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.LinkedHashSet;

import logging.ChannelConfigs;
import logging.Loggers;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.io.CloseableKt;


import sdk.channel.api.ChannelResultListener;
import lib.sdk.core.SdkConfig;
import sdk.channel.api.SourceBean;

import state.SdkState;

public final class NaturalUserConfig implements UserConfigSource {
    public FacebookSource facebookSource = new FacebookSource();
    public GoogleAdsSource googleSource = new GoogleAdsSource();
    public
 SocialMediaSource socialSource = new SocialMediaSource();
    /**
     * Listeners added before the result is ready; the set drops duplicates, keeps insertion order
     * and is cleared after delivery.
     */
    public  LinkedHashSet<ChannelResultListener> pendingListeners = new LinkedHashSet<>();
    /**
     * 1 until notifyIfReady delivers a result, then 3 for good; isReady checks only for 3.
     */
    public int state = 1;


    public static final void notifyIfReady(NaturalUserConfig config) {
        synchronized (config) {
            // Once the result has been delivered, later source callbacks do nothing, so delivery
            // happens only once.
            if (config.isReady()) {
                return;
            }
            (SdkConfig.Companion.getInstance().getOptions().isLogEnabled() ? Loggers.enabled : Loggers.disabled).debug("NaturalUserConfig",
                    Intrinsics.stringPlus("isChannelDataPrepared default facebookSource = ", config.facebookSource.responded));
            (SdkConfig.Companion.getInstance().getOptions().isLogEnabled() ? Loggers.enabled : Loggers.disabled).debug("NaturalUserConfig",
                    Intrinsics.stringPlus("isChannelDataPrepared default googleAdsSource = ", config.googleSource.responded));
            (SdkConfig.Companion.getInstance().getOptions().isLogEnabled() ? Loggers.enabled : Loggers.disabled).debug("NaturalUserConfig",
                    Intrinsics.stringPlus("isChannelDataPrepared default socialMediaSource = ", config.socialSource.isRequested()));

            // Facebook and Google count through their responded flags, the social lookup through
            // having any reply, whether success or error.
            if (!config.facebookSource.responded || !config.googleSource.responded || !config.socialSource.isRequested()) {
                return;
            }
            SourceBean channelBean = config.buildResult();
            (SdkConfig.Companion.getInstance().getOptions().isLogEnabled() ? Loggers.enabled : Loggers.disabled).debug("NaturalUserConfig", Intrinsics.stringPlus("onComplete = ", channelBean));
            config.state = 3;
            NotifyCallerCoroutineKt.launchNotifyCaller(channelBean);
            // Listeners run while the lock is held, so a slow listener delays addListener calls
            // from other threads.
            Iterator<ChannelResultListener> it = config.pendingListeners.iterator();
            while (it.hasNext()) {
                ChannelResultListener listener = it.next();
                listener.onChannelResult(channelBean);
            }
            config.pendingListeners.clear();
        }
    }

    @Override
    public final void onActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        facebookSource.onCreate(activity);
    }

    @Override
    public final synchronized void addListener(ChannelResultListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (isReady()) {
            // buildResult runs again rather than reusing the delivered bean, so the answer
            // reflects any source that changed since, such as a new Google deep link.
            listener.onChannelResult(buildResult());
        } else {
            pendingListeners.add(listener);
        }
    }

    @Override
    public final void stop(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        GoogleAdsSource googleAdsSource = this.googleSource;
        (ChannelConfigs.isLogEnabled(SdkConfig.Companion) ? Loggers.enabled : Loggers.disabled).debug("GoogleAdsSource", "Deep link unregisterOnSharedPreferenceChangeListener");
        SharedPreferences sharedPreferences = googleAdsSource.prefs;
        if (sharedPreferences != null) {
            // prefs stays null when Google init returned early, and then there is nothing to
            // detach.
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(googleAdsSource.prefsListener);
        }
    }

    @Override
    public final void init(Application context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The SdkState is closed right after the three requests start, whether or not they throw;
        // on failure closeFinally closes it and the original error is rethrown.
        SdkState sdkState = new SdkState(context);
        try {
            facebookSource.init(facebookBean -> {
                (ChannelConfigs.isLogEnabled(SdkConfig.Companion) ? Loggers.enabled : Loggers.disabled).debug("NaturalUserConfig", Intrinsics.stringPlus("facebookReady = ", facebookBean));
                notifyIfReady(this);
                return Unit.INSTANCE;
            }, context);
            googleSource.init(googleBean -> {
                (ChannelConfigs.isLogEnabled(SdkConfig.Companion) ? Loggers.enabled : Loggers.disabled).debug("NaturalUserConfig", Intrinsics.stringPlus("googleReady = ", googleBean));
                notifyIfReady(this);
                return Unit.INSTANCE;
            }, context);
            // Fires when the network reply arrives, possibly with a null channelResult after an
            // error or an empty record.
            socialSource.requestChannel(socialMediaSourceReady -> {
                (ChannelConfigs.isLogEnabled(SdkConfig.Companion) ? Loggers.enabled : Loggers.disabled).debug("NaturalUserConfig", Intrinsics.stringPlus("socialMediaSourceReady = ", socialMediaSourceReady));
                notifyIfReady(this);
                return Unit.INSTANCE;
            }, context);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(sdkState, th);
            }
        }
        CloseableKt.closeFinally(sdkState, null);
    }


    public final boolean isReady() {
        return state == 3;
    }

    public final SourceBean buildResult() {
        // Sources are checked in order and each non-empty one overwrites the previous pick, so
        // social beats Google, which beats Facebook; for example, with Facebook and Google present
        // and social empty, Google's bean is returned. When all three are empty, whatever the
        // Facebook source holds is returned.
        SourceBean result = facebookSource.facebookBean;
        if (!facebookSource.hasNoBean()) {
            (ChannelConfigs.isLogEnabled(SdkConfig.Companion) ? Loggers.enabled : Loggers.disabled).debug("NaturalUserConfig", "analysisChannel = facebookSource");
            result = facebookSource.facebookBean;
        }
        if (!googleSource.hasNoDeepLink()) {
            (ChannelConfigs.isLogEnabled(SdkConfig.Companion) ? Loggers.enabled : Loggers.disabled).debug("NaturalUserConfig", "analysisChannel = googleAdsSource");
            result = googleSource.deepLinkResult;
        }
        if (!socialSource.isEmpty()) {
            (ChannelConfigs.isLogEnabled(SdkConfig.Companion) ? Loggers.enabled : Loggers.disabled).debug("NaturalUserConfig", "analysisChannel = googleAdsSource");
            result = socialSource.channelResult;
        }
        return result;
    }
}
