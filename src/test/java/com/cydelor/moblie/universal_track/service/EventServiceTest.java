/*
 * Runs UniversalTracker in multi-process mode against a real EventService created in this process.
 * An event tracked before init is held back. init then starts EventService, the main looper
 * delivers the bound connection, and the held event is replayed through the service's binder, with
 * onReady logged first. Afterwards, destroying the service clears the main-process link and starts
 * the service again, and a later activity start does the same.
 */
package com.cydelor.moblie.universal_track.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import androidx.startup.InitializationProvider;

import app.event.model.EventDataFactory;
import app.tracking.TrackConfig;
import app.tracking.UniversalTracker;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * Multi-process tracking. The run does the system's part: it creates the event service, hands
 * the bound connection a binder that carries transactions to the service's binder as another
 * process's would, and sets up the manifest's startup provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, since listeners and binder transactions append to it from threads other
     * than the test's.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();

    private void initMultiProcess() {
        UniversalTracker.Companion.getInstance().init(new TrackConfig(app, true, () -> {
            log.add("ready");
            return Unit.INSTANCE;
        }, new HashMap<>()));
    }

    private Intent nextStartedService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void eventsReachTheEventServiceWhichIsRestartedWhenGone() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class);
        ServiceController<EventService> service = Robolectric.buildService(EventService.class).create();
        // This is the binder EventService returns from onBind; the one handed to the connection
        // logs each transaction code and forwards the transaction to it.
        Binder serviceBinder = (Binder) service.get().onBind(new Intent(app, EventService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EventService.class), new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                log.add("transaction " + code);
                return serviceBinder.transact(code, data, reply, flags);
            }
        });
        UniversalTracker tracker = UniversalTracker.Companion.getInstance();
        tracker.addTrackListener((tag, event) -> log.add(tag + ":" + event.getEventKey()));
        // Tracked before init, so the tracker must keep it and send it once it is ready.
        tracker.trackEvent("Adjust", EventDataFactory.createEvent("install", 0.0, null, null, null, null), false);
        Thread.sleep(200); // kept off the caller's thread until the tracker is ready

        initMultiProcess();
        // init starts EventService before the connection is delivered.
        assertEquals(EventService.class.getName(), nextStartedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        // Once connected, the event-process receiver records this process's pid.
        assertEquals(Process.myPid(), EventProcessEventReceiver.pid);
        for (int i = 0; i < 100 && !log.contains("Adjust:install"); i++) {
            Thread.sleep(20); // the kept event is replayed off the main thread
        }
        assertEquals("ready", log.get(0));
        // Transaction code 1 is the first AIDL method call, which shows that the event crossed the
        // binder.
        assertTrue(log.toString(), log.contains("transaction 1"));
        assertTrue(log.contains("Adjust:install"));
        // In multi-process mode the event goes through the service, so nothing is logged to
        // Firebase locally.
        assertTrue(FirebaseAnalytics.logged.isEmpty());

        // Drains any start left over from the connection, so the next assertion sees only the
        // restart.
        nextStartedService();
        // After the service is destroyed, the manager clears its main-process handle and starts
        // the service again.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(EventServiceManager.Companion.getInstance().getMainProcessImpl());
        assertEquals(EventService.class.getName(), nextStartedService().getComponent().getClassName());

        // A new activity start also triggers another start of EventService.
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EventService.class.getName(), nextStartedService().getComponent().getClassName());
    }
}
