/*
 * Checks that UniversalTracker in multi-process mode falls back to its local channels when
 * connecting to EventService fails. The bound binder throws from queryLocalInterface, so wrapping
 * the connection fails. Once the main looper has run, onReady must have fired exactly once and
 * ChannelManager must be disabled. Both the event tracked before init and the one tracked after it
 * must then reach Firebase locally.
 */
package com.cydelor.moblie.universal_track.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import app.event.model.EventDataFactory;
import app.tracking.ChannelManager;
import app.tracking.TrackConfig;
import app.tracking.UniversalTracker;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventServiceDowngradeTest {

    @Test
    public void failureWhileConnectingDowngradesToLocalChannels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the androidx startup provider as the manifest would at app start.
        Robolectric.setupContentProvider(InitializationProvider.class);
        // Any bindService to EventService is handed this binder, whose queryLocalInterface throws.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EventService.class), new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                throw new IllegalStateException("broken event process");
            }
        });
        UniversalTracker tracker = UniversalTracker.Companion.getInstance();
        tracker.trackFirebase(EventDataFactory.createEvent("kept", 0.0, null, null, null, null));
        int[] ready = new int[1];
        tracker.init(new TrackConfig(app, true, () -> {
            ready[0]++;
            return Unit.INSTANCE;
        }, new HashMap<>()));
        // Delivers the service connection and the failure it triggers.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ready[0]);
        assertFalse(ChannelManager.Companion.getInstance().isEnabled());
        tracker.trackFirebase(EventDataFactory.createEvent("after", 0.0, null, null, null, null));
        // Polls for up to 100 × 20 ms = 2 s until both events are logged.
        for (int i = 0; i < 100 && FirebaseAnalytics.logged.size() < 2; i++) {
            Thread.sleep(20);
        }
        // Compared as a set, because the order of the two sends is not checked.
        Set<String> names = new HashSet<>();
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.logged) {
            names.add(event.name);
        }
        assertEquals(new HashSet<>(Arrays.asList("kept", "after")), names);
    }
}
