/*
 * Boots the real application under Robolectric with its service URL pointed at a local
 * install-lookup server. It then polls for the user_tracker Firebase event and checks the
 * attribution fields in its parameters.
 */
package anime.generator.aigc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.analytics.FirebaseAnalytics;

import installlookup.InstallLookupServer;

import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as its host does, pointed at the install-lookup stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static InstallLookupServer server;

    @BeforeClass
    public static void startLookupServer() throws Exception {
        // Port 0 lets the server pick a free port; start returns the URL that the system property
        // hands to the app.
        server = new InstallLookupServer(0, Paths.get("stubs/installlookup/records.csv"));
        System.setProperty("aigc.service.url", server.start());
    }

    @AfterClass
    public static void stopLookupServer() {
        server.stop();
        // Clearing the property keeps it from leaking into later test classes in the same JVM.
        System.clearProperty("aigc.service.url");
    }

    @Test
    public void startSetsSdkGoingAndReportsAttribution() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AiGenApplication);
        FirebaseAnalytics.LoggedEvent event = null;
        // Polls up to 100 rounds of about 50 ms each, roughly five seconds in all; each round
        // first runs pending main-looper tasks so work posted there can log the event.
        for (int i = 0; i < 100 && event == null; i++) {
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (FirebaseAnalytics.LoggedEvent logged : FirebaseAnalytics.logged) {
                if (logged.name.equals("user_tracker")) {
                    event = logged;
                }
            }
            Thread.sleep(50);
        }
        // The logs are printed to help read a failure; if no event arrived, event stays null and
        // the next line throws a NullPointerException.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        assertEquals("kol_channel_7", event.params.getString("channel_id"));
        assertEquals("Mika", event.params.getString("campaign_id"));
    }
}
