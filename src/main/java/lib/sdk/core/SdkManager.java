/*
 * Starts the SDK in one call, and the order of init's steps matters. The config goes in first so
 * later readers see it. Then the application and debug flag are published globally, the lookup
 * service URL is set, and the tracker starts with an empty extras map. Attribution begins last:
 * activity callbacks pass each created activity to the user config source until it reports a
 * result. Then the callbacks are removed and the source is stopped.
 */
package lib.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

import app.billing.net.ApiClient;
import app.tracking.TrackConfig;
import app.tracking.UniversalTracker;
import attribution.NaturalUserConfig;
import attribution.UserConfigSource;
import kotlin.Unit;
import sdk.AppGlobals;

/**
 * Sets the SDK going: config in force, install-lookup base URL, event tracker and attribution.
 */
public final class SdkManager {
    public static final Companion Companion = new Companion();
    /**
     * Built eagerly when the class loads; Companion.getInstance always returns this one object.
     */
    private static final SdkManager INSTANCE = new SdkManager();
    private static final String TAG = "SdkManager";

    private SdkManager() {
    }

    public static final class Companion {
        private Companion() {
        }

        public SdkManager getInstance() {
            return INSTANCE;
        }
    }

    public void init(Application application, SdkConfig config, String serviceUrl, boolean multiProcess) {
        SdkConfig.Companion.setInstance(config);
        // StorageSdk reaches the application through this field, so it must be set before anything
        // reads the store.
        AppGlobals.application = application;
        // Debug follows the log option, which SdkConfig took from the builder's debug flag.
        AppGlobals.isDebug = config.getOptions().isLogEnabled();
        ApiClient.Companion.getInstance().setBaseUrl(serviceUrl);
        Log.d(TAG, "SDK init, service " + serviceUrl + ", multiProcess " + multiProcess);
        // The ready callback returns Unit.INSTANCE because it is a Kotlin function type; it only
        // logs.
        UniversalTracker.Companion.getInstance().init(new TrackConfig(application, multiProcess, () -> {
            Log.d(TAG, "tracker ready");
            return Unit.INSTANCE;
        }, new HashMap<>()));
        startAttribution(application, new NaturalUserConfig());
    }

    /**
     * init, onActivity for each activity created, a listener for the result, then stop.
     */
    private void startAttribution(Application application, UserConfigSource source) {
        // The source is initialised before the callbacks are registered, so the first onActivity
        // call always reaches a source that is already initialised.
        source.init(application);
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                source.onActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        // Only onActivityCreated does work, and activities created before this registration are
        // never forwarded.
        application.registerActivityLifecycleCallbacks(callbacks);
        source.addListener(result -> {
            Log.d(TAG, "attribution answered: " + result);
            // Removing the callbacks inside the listener ends forwarding, so no activity reaches
            // the source after stop.
            application.unregisterActivityLifecycleCallbacks(callbacks);
            source.stop(application);
        });
    }
}
