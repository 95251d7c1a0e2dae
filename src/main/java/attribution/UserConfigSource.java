/*
 * Lifecycle contract for an attribution provider: initialise with the application, forward
 * activities, register result listeners, and stop.
 */
package attribution;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import sdk.channel.api.ChannelResultListener;

public interface UserConfigSource {
    void addListener(ChannelResultListener listener);

    void onActivity(Activity activity);

    void stop(Context context);

    void init(Application application);
}
