/*
 * Drives the shared UniversalTracker singleton in local mode and checks what reaches the recorded
 * Firebase and Facebook event lists. The instance and those lists outlive each test, so the
 * methods run in name order: a_ tracks an event before init and then starts the tracker, b_ and c_
 * count on it being ready, and d_ reads the last logged event after sending a command. Every event
 * built by event() carries a value of 1.5.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.event.model.CommendData;
import app.event.model.EventData;
import app.event.model.EventDataFactory;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tracker as SdkManager sets it going (local mode), without the app's own start, so the first
 * test sees it before it is ready.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UniversalTrackerTest {
    /**
     * Static, so the count of onReady calls is not reset with each new test instance.
     */
    private static final AtomicInteger readyCalls = new AtomicInteger();
    private final UniversalTracker tracker = UniversalTracker.Companion.getInstance();

    private static EventData event(String key, Map<String, String> params) {
        return EventDataFactory.createEvent(key, 1.5, null, null, null, params);
    }

    private static List<String> firebaseNames() {
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent logged : FirebaseAnalytics.logged) {
            names.add(logged.name);
        }
        return names;
    }

    @Test
    public void a_eventTrackedBeforeReadyIsKeptAndSentOnceReady() throws Exception {
        tracker.trackFirebase(event("early", Collections.emptyMap()));
        // Gives any background send time to happen; none must, because the tracker is not yet
        // ready.
        Thread.sleep(300);
        assertTrue(FirebaseAnalytics.logged.isEmpty());
        Map<String, Object> extras = new HashMap<>();
        extras.put("app", "aigc");
        // The extras map travels in the config, and its entries appear in the parameters of events
        // sent afterwards, as the last assertion checks.
        tracker.init(new TrackConfig(RuntimeEnvironment.getApplication(), false, () -> {
            readyCalls.incrementAndGet();
            return Unit.INSTANCE;
        }, extras));
        // onReady has already run exactly once by the time init returns.
        assertEquals(1, readyCalls.get());
        // Waits up to 50 × 20 ms = 1 s for the kept event to be replayed.
        for (int i = 0; i < 50 && FirebaseAnalytics.logged.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(Collections.singletonList("early"), firebaseNames());
        assertEquals("aigc", FirebaseAnalytics.logged.get(0).params.getString("app"));
    }

    @Test
    public void b_trackFirebaseSendsKeyAndParamsAndTellsListeners() {
        List<String> heard = new ArrayList<>();
        // Listeners get the channel tag and the event; trackFirebase reports the tag "FireBase".
        tracker.addTrackListener((tag, event) -> heard.add(tag + ":" + event.getEventKey()));
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", "fb");
        tracker.trackFirebase(event("user_tracker", params));
        FirebaseAnalytics.LoggedEvent last = FirebaseAnalytics.logged.get(FirebaseAnalytics.logged.size() - 1);
        assertEquals("user_tracker", last.name);
        assertEquals("fb", last.params.getString("channel_id"));

        tracker.trackEvent("Facebook", event("purchase", params), false);
        AppEventsLogger.LoggedEvent facebook = AppEventsLogger.logged.get(AppEventsLogger.logged.size() - 1);
        assertEquals("purchase", facebook.name);
        // The event's value of 1.5 is passed to Facebook as valueToSum.
        assertEquals(1.5, facebook.valueToSum, 0);
        assertEquals("[FireBase:user_tracker, Facebook:purchase]", heard.toString());
    }

    @Test
    public void c_emptyTagOrKeyOrUnknownTagSendsNothing() {
        int firebase = FirebaseAnalytics.logged.size();
        List<String> heard = new ArrayList<>();
        tracker.addTrackListener((tag, event) -> heard.add(tag));
        // Each of these four calls must be dropped before any channel or listener sees it: an
        // empty tag, an empty key through trackFirebase and through forwardEvent, and the Adjust
        // tag, which sends nothing here.
        tracker.trackEvent("", event("k", null), false);
        tracker.trackFirebase(event("", null));
        tracker.forwardEvent("FireBase", event("", null));
        tracker.trackEvent("Adjust", event("k", null), false);
        assertEquals(firebase, FirebaseAnalytics.logged.size());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void d_commandReachesItsChannel() {
        tracker.trackCommand("FireBase", new CommendData("setUserId", "user-7"));
        // A command with an empty name is ignored, so the user id set just before stays on the
        // next logged event.
        tracker.trackCommand("FireBase", new CommendData("", "ignored"));
        tracker.trackFirebase(event("after_command", null));
        FirebaseAnalytics.LoggedEvent last = FirebaseAnalytics.logged.get(FirebaseAnalytics.logged.size() - 1);
        assertEquals("user-7", last.userId);
    }
}
