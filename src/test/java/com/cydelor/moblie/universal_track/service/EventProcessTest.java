/*
 * Starts SdkManager as if inside the app's :event process and checks that events reported through
 * EventService's binder reach the Firebase and Facebook recorders in that same process. The
 * process name is set in every place the code may look it up, and SdkManager is then started. The
 * test confirms that no service was started or bound, then builds EventService itself and calls it
 * through a proxy that parcels each call.
 */
package com.cydelor.moblie.universal_track.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import app.event.model.EventDataFactory;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;

import lib.sdk.core.SdkConfig;
import lib.sdk.core.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

/**
 * The app started in its ":event" process with multi-process tracking on: that process sets up
 * its own channels, and events handed to EventService's binder reach them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventProcessTest {

    @Test
    public void eventProcessSendsReportedEventsToItsOwnChannels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String processName = app.getPackageName() + ":event";
        // The application shadow, the Process shadow and the ActivityManager's running-process
        // list all report ":event", so whichever lookup the code uses sees the event process.
        ShadowApplication.setProcessName(processName);
        ShadowProcess.setProcessName(processName);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.processName = processName;
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));

        SdkConfig.Builder builder = new SdkConfig.Builder();
        builder.setEnabled(true);
        SdkManager.Companion.getInstance().init(app, builder.build(), "http://127.0.0.1:1", true);
        // Runs posted main-thread work, so any start or bind would have been recorded by now.
        shadowOf(Looper.getMainLooper()).idle();
        // Inside the event process the SDK neither starts nor binds EventService.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        IBinder serviceBinder = Robolectric.buildService(EventService.class).create().get().onBind(new Intent(app, EventService.class));
        // The wrapper binder has no local interface attached, so asInterface returns the stub's
        // proxy; each call is then parceled and sent through transact to the service binder, as it
        // would be from another process.
        EventInterface proxy = EventInterface.EventInterfaceStub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return serviceBinder.transact(code, data, reply, flags);
            }
        });
        proxy.reportEvent("FireBase", EventDataFactory.createEvent("paid", 0.0, null, null, null, Collections.singletonMap("plan", "year")));
        proxy.reportEvent("Facebook", EventDataFactory.createEvent("share", 2.0, null, null, null, Collections.singletonMap("to", "whatsapp")));

        // Scans all logged Firebase events and keeps the last one named paid, since other events
        // may be logged as well.
        FirebaseAnalytics.LoggedEvent paid = null;
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.logged) {
            if (event.name.equals("paid")) {
                paid = event;
            }
        }
        assertEquals("year", paid.params.getString("plan"));
        // The Facebook event is the first one logged, with its 2.0 value as valueToSum and its
        // parameter carried over.
        AppEventsLogger.LoggedEvent share = AppEventsLogger.logged.get(0);
        assertEquals("share", share.name);
        assertEquals(2.0, share.valueToSum, 0.0);
        assertEquals("whatsapp", share.parameters.getString("to"));
    }
}
