/*
 * Starts the application: logging is suppressed through LogUtil while LogSwitch stays enabled, and
 * then an SdkConfig with debug off and enabled on is built. The SdkManager singleton is then
 * initialized with that config and the service URL.
 */
package anime.generator.aigc;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import base.app.core.BaseApplication;
import lib.sdk.core.SdkConfig;
import lib.sdk.core.SdkManager;
import app.util.LogSwitch;
import app.util.LogUtil;

public final class AiGenApplication extends BaseApplication {
    private final void initSdk(Application application) {
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    @SuppressLint({"Range"})
    public void onCreate() {
        // The base class setup runs before any logging or SDK configuration here.
        super.onCreate();
        LogUtil.suppress();
        LogSwitch.setDisabled(false);
        Log.d("AiGenApplication", "onCreate");
        initSdk(this);
        SdkConfig.Builder builder = new SdkConfig.Builder();
        builder.setDebug(false);
        builder.setEnabled(true);
        SdkConfig config = builder.build();
        // The system property "aigc.service.url" points a run at another server.
        SdkManager.Companion.getInstance().init(this, config, System.getProperty("aigc.service.url", "https://service.example"), false);
    }
}
