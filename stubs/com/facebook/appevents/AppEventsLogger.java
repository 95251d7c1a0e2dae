// Stand-in for Facebook app events (an ad-attribution service, not to be had here): it records
// each event it is given, with the user id in force, in memory.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppEventsLogger {
    public static final class LoggedEvent {
        public final String name;
        public final double valueToSum;
        public final Bundle parameters;
        public final String userId;

        LoggedEvent(String name, double valueToSum, Bundle parameters, String userId) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
            this.userId = userId;
        }
    }

    public static final List<LoggedEvent> logged = new CopyOnWriteArrayList<>();
    private static volatile String userId;

    private AppEventsLogger() {
    }

    /**
     * The context is ignored here, unlike the Facebook SDK, which builds its logger from it.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        logged.add(new LoggedEvent(eventName, valueToSum, parameters, userId));
    }
}
