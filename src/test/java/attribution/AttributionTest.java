/*
 * Exercises NaturalUserConfig's install attribution end to end against two local
 * InstallLookupServer instances: one backed by a records file, and one whose file holds only
 * another app's row. Each test seeds sources (a Google deferred deep link in shared preferences,
 * Facebook's deferred app link, a launch intent), and attribute() waits for the listener's single
 * answer, a SourceBean or null. A social record from the lookup server beats the Google and
 * Facebook sources; a Google link counts only with channel google, and a launch app link only with
 * channel fb. The last two tests call ApiClient directly to check how responses turn into
 * onSuccess or onError.
 */
package attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.billing.net.ApiClient;
import app.billing.net.NetworkResult;
import app.billing.net.ResultCallback;
import app.billing.net.SocialMediaInfo;
import app.storage.StorageSdk;

import com.facebook.applinks.AppLinkData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import installlookup.InstallLookupServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.ResponseBody;
import retrofit2.Response;
import sdk.SharedDataStore;
import sdk.channel.api.SourceBean;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    private static InstallLookupServer withRecord;
    private static InstallLookupServer noRecord;
    private static String withRecordUrl;
    private static String noRecordUrl;

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 lets each server take a free port; start() returns the URL to use.
        withRecord = new InstallLookupServer(0, Paths.get("stubs/installlookup/records.csv"));
        withRecordUrl = withRecord.start();
        Path empty = Files.createTempFile("records", ".csv");
        // A single record for a different package, so lookups for this app find nothing.
        Files.write(empty, "other.app,x,y\n".getBytes());
        noRecord = new InstallLookupServer(0, empty);
        noRecordUrl = noRecord.start();
        // Points the aigc.service.url property at the no-record server for the whole class;
        // stopServers clears it.
        System.setProperty("aigc.service.url", noRecordUrl);
    }

    @AfterClass
    public static void stopServers() {
        withRecord.stop();
        noRecord.stop();
        System.clearProperty("aigc.service.url");
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so that a test can add another listener after attribute() has returned.
     */
    private NaturalUserConfig config;

    /**
     * Writes the link under the preferences file and key from which attribution reads the Google
     * deferred deep link.
     */
    private void googleDeepLink(String link) {
        app.getSharedPreferences("google.analytics.deferred.deeplink.prefs", Context.MODE_PRIVATE)
                .edit().putString("deeplink", link).commit();
    }

    private SourceBean attribute(String serviceUrl, Intent launch) throws Exception {
        // Every later request from the shared ApiClient goes to this server.
        ApiClient.Companion.getInstance().setBaseUrl(serviceUrl);
        // The app's own start has fetched the deferred link; a launch intent's app link is read
        // only once that fetch is done.
        SharedDataStore.instance.put(app, "hasFetch", launch != null);
        config = new NaturalUserConfig();
        config.init(app);
        if (launch != null) {
            config.onActivity(Robolectric.buildActivity(Activity.class, launch).create().get());
        }
        SourceBean[] result = new SourceBean[1];
        CountDownLatch delivered = new CountDownLatch(1);
        config.addListener(bean -> {
            result[0] = bean;
            delivered.countDown();
        });
        // Waits up to 10 s; the listener fires once with the result, which may be null.
        assertTrue(delivered.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    private static Intent appLink(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void googleDeepLinkWinsWithoutRecord() throws Exception {
        googleDeepLink("https://play.example/?channel_id=google&campaign_id=c1");
        SourceBean bean = attribute(noRecordUrl, null);
        assertEquals("google", bean.getChannelId());
        assertEquals("c1", bean.getCampaignId());
        assertEquals("GoogleAdsSource", bean.getSource());
    }

    @Test
    public void appLinkWithFbChannelGivesFacebookBeanAndCachesIt() throws Exception {
        SourceBean bean = attribute(noRecordUrl, appLink("https://fb.example/?channel_id=fb&group_id=g2"));
        assertEquals("fb", bean.getChannelId());
        assertEquals("g2", bean.getGroupId());
        // The Facebook result is also stored as JSON under the key FacebookSource, with its source
        // field set.
        SourceBean cached = new Gson().fromJson(StorageSdk.getStorage().getString("FacebookSource", ""), SourceBean.class);
        assertEquals("fb", cached.getChannelId());
        assertEquals("FacebookSource", cached.getSource());
    }

    @Test
    public void deferredAppLinkKeepsAnyChannel() throws Exception {
        // Deferred app link data is not held to the fb-only channel check applied to launch
        // intents; it is cleared in finally so that later tests see none.
        AppLinkData.setDeferredAppLinkData(new AppLinkData(Uri.parse("https://fb.example/?channel_id=meta_ads")));
        try {
            SourceBean bean = attribute(noRecordUrl, null);
            assertEquals("meta_ads", bean.getChannelId());
            assertEquals("FacebookSource", bean.getSource());
        } finally {
            AppLinkData.setDeferredAppLinkData(null);
        }
    }

    @Test
    public void laterGoogleDeepLinkReachesLateListeners() throws Exception {
        // There is no source at first, so null is delivered; a Google link written afterwards
        // reaches a listener added later, at once and without waiting.
        assertNull(attribute(noRecordUrl, null));
        googleDeepLink("https://play.example/?channel_id=google&campaign_id=late");
        SourceBean[] late = new SourceBean[1];
        config.addListener(bean -> late[0] = bean);
        assertEquals("late", late[0].getCampaignId());
    }

    @Test
    public void socialRecordWinsOverGoogleAndFacebook() throws Exception {
        googleDeepLink("https://play.example/?channel_id=google");
        SourceBean bean = attribute(withRecordUrl, appLink("https://fb.example/?channel_id=fb"));
        // The lookup server's record for this app decides the channel and campaign, even though a
        // Google link and an fb app link are both present.
        assertEquals("kol_channel_7", bean.getChannelId());
        assertEquals("Mika", bean.getCampaignId());
    }

    @Test
    public void googleLinkOfAnotherChannelAndNonFbAppLinkAreDropped() throws Exception {
        googleDeepLink("https://play.example/?channel_id=tiktok");
        // A Google link with a channel other than google and a launch link with channel ig are
        // both ignored, which leaves null.
        assertNull(attribute(noRecordUrl, appLink("https://fb.example/?channel_id=ig")));
    }

    @Test
    public void serverDownAnswersMinusOneAndResultIsStillDelivered() throws Exception {
        List<Object> errors = new ArrayList<>();
        // Nothing listens on port 1 of localhost, so the request fails to connect.
        ApiClient.Companion.getInstance().setBaseUrl("http://127.0.0.1:1");
        CountDownLatch answered = new CountDownLatch(1);
        ApiClient.Companion.getInstance().requestInstallCall(app.getPackageName(), recorder(errors, answered));
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // The error callback gets code -1 and a message, with the throwable at index 2 of the
        // recorded triple.
        assertEquals(-1, errors.get(0));
        assertTrue(errors.get(2) instanceof Throwable);
        // Attribution still finishes and delivers null when the lookup request fails.
        assertNull(attribute("http://127.0.0.1:1", null));
    }

    @Test
    public void envelopeRules() throws Exception {
        List<Object> answers = new ArrayList<>();
        ApiClient.Companion.getInstance().setBaseUrl(noRecordUrl);
        CountDownLatch missingName = new CountDownLatch(1);
        // An empty package name gets a 400 answer carrying the server's message and no throwable.
        ApiClient.Companion.getInstance().requestInstallCall("", recorder(answers, missingName));
        assertTrue(missingName.await(10, TimeUnit.SECONDS));
        assertEquals("[400, packageName is required, null]", answers.toString());

        answers.clear();
        CountDownLatch unknown = new CountDownLatch(1);
        ApiClient.Companion.getInstance().requestInstallCall("unknown.app", recorder(answers, unknown));
        assertTrue(unknown.await(10, TimeUnit.SECONDS));
        // An unknown package counts as a success, with hasRecord false and no channel or name.
        assertEquals("[SocialMediaInfo(hasRecord=false, channelId=null, kolName=null)]", answers.toString());

        answers.clear();
        // An envelope with c 503 and m busy, parsed as NetworkResult, is passed straight to
        // onResponse and comes out as onError(503, "busy", null).
        NetworkResult<SocialMediaInfo> busy = new Gson().fromJson("{\"c\":503,\"m\":\"busy\"}",
                new TypeToken<NetworkResult<SocialMediaInfo>>() { }.getType());
        recorder(answers, new CountDownLatch(1)).onResponse(null, Response.success(busy));
        assertEquals("[503, busy, null]", answers.toString());

        answers.clear();
        // An HTTP 502 with an empty body becomes onError with code 502 and the message that
        // Retrofit gives a Response.error response.
        recorder(answers, new CountDownLatch(1)).onResponse(null, Response.error(502, ResponseBody.create(null, "")));
        assertEquals("[502, Response.error(), null]", answers.toString());
    }

    /**
     * Records onSuccess as the result alone and onError as code, message and throwable in that
     * order, then releases the latch so the caller can wait on it.
     */
    private static ResultCallback<SocialMediaInfo> recorder(List<Object> answers, CountDownLatch done) {
        return new ResultCallback<SocialMediaInfo>() {
            @Override
            public void onSuccess(SocialMediaInfo result) {
                answers.add(result);
                done.countDown();
            }

            @Override
            public void onError(int code, String msg, Throwable t) {
                answers.add(code);
                answers.add(msg);
                answers.add(t);
                done.countDown();
            }
        };
    }
}
