package logging;

import android.util.Log;

import r.d0.d.l_2;

/**
 * [Logger] implementation that prints log in [Logcat].
 */

public final class AndroidLogger implements Logger {

    @Override
    public final void debug(String tag, String message) {
        l_2.f(tag, "tag");
        l_2.f(message, "message");
        Log.d("ChannelLogger", tag + ' ' + message);
    }

    @Override
    public final void error(String tag, String message) {
        l_2.f(tag, "tag");
        l_2.f(message, "message");
        Log.e("ChannelLogger", tag + ' ' + message);
    }
}
