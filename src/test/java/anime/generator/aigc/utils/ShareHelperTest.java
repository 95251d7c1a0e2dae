/*
 * Tests ShareHelper's share calls against Robolectric's package manager. Each test starts a fresh
 * activity with a small file in its files directory. install registers an app whose named activity
 * accepts ACTION_SEND for image types. sharedIntent takes the next started activity, checks that
 * it is a chooser and returns the intent inside it. The results are strings: "succeed",
 * "app_not_installed", or an error message that is also recorded to Crashlytics.
 */
package anime.generator.aigc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    private Activity activity;
    private String image;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots for the process; every test has new folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // setup drives the activity through create, start and resume, so it can start other
        // activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getFilesDir(), "art.png");
        // Three bytes are enough, because only the file's path and URI are checked, never the
        // image content.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        image = file.getAbsolutePath();
    }

    /** Installs an app whose activity takes shared images, as the device would. */
    private void install(String packageName, String activityName) throws Exception {
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packageManager.installPackage(info);
        ComponentName component = new ComponentName(packageName, activityName);
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        // CATEGORY_DEFAULT is needed for an activity to match the implicit intents passed to
        // startActivity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    private Intent sharedIntent() {
        // getNextStartedActivity also removes the intent it returns, so each started share is seen
        // only once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareToInstagramStartsChooserWithFileProviderUri() throws Exception {
        install("com.instagram.android", "com.instagram.share.handleractivity.ShareHandlerActivity");
        // For Instagram, the tests expect the inner intent to name the share handler activity and
        // to carry a content URI under the app's file provider plus a hashtag text.
        assertEquals("succeed", ShareHelper.shareToInstagram(activity, image));
        Intent shared = sharedIntent();
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file sits in the files root, so getFilesDir()/art.png maps to /files/art.png under
        // the authority.
        assertEquals("content://anime.generator.aigc.fileprovider/files/art.png", stream.toString());
        assertEquals("com.instagram.share.handleractivity.ShareHandlerActivity", shared.getComponent().getClassName());
        assertEquals("#AIMate", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void instagramMissingOrWithoutShareHandlerIsNotInstalled() throws Exception {
        assertEquals("app_not_installed", ShareHelper.shareToInstagram(activity, image));
        // The package is present but has only MainActivity, and the result is still
        // "app_not_installed", so the named share handler activity is required.
        install("com.instagram.android", "com.instagram.MainActivity");
        assertEquals("app_not_installed", ShareHelper.shareToInstagram(activity, image));
        // Neither call started anything, so no chooser was queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void whatsAppAndFacebookShareToTheirOwnPackage() throws Exception {
        assertEquals("app_not_installed", ShareHelper.shareToWhatsApp(activity, image));
        install("com.whatsapp", "com.whatsapp.ContactPicker");
        assertEquals("succeed", ShareHelper.shareToWhatsApp(activity, image));
        // The inner intent is tied to the WhatsApp package rather than to a component.
        assertEquals("com.whatsapp", sharedIntent().getPackage());

        assertEquals("app_not_installed", ShareHelper.shareToFacebook(activity, image));
        install("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler");
        assertEquals("succeed", ShareHelper.shareToFacebook(activity, image));
        Intent shared = sharedIntent();
        assertEquals("com.facebook.katana", shared.getPackage());
        // Facebook shares also carry the URI as the intent's data, which is checked here along
        // with the package.
        assertEquals("content://anime.generator.aigc.fileprovider/files/art.png", shared.getData().toString());
    }

    @Test
    public void shareToAnyAppSucceedsAndReportsFailures() throws Exception {
        // No app is installed for this call, yet it returns "succeed", because a chooser is
        // started either way.
        assertEquals("succeed", ShareHelper.shareToAnyApp(activity, image));
        assertEquals("content://anime.generator.aigc.fileprovider/files/art.png",
                sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // A temp file lies outside every root the file provider knows, so building its URI fails
        // with the configured-root message.
        File outside = Files.createTempFile("outside", ".png").toFile();
        String message = ShareHelper.shareToAnyApp(activity, outside.getAbsolutePath());
        assertTrue(message, message.contains("Failed to find configured root"));
        // The same message is expected as the first recorded Crashlytics exception, which the test
        // reads straight from FirebaseCrashlytics.recorded.
        assertEquals(message, FirebaseCrashlytics.recorded.get(0).getMessage());
    }

    @Test
    public void apiLevel24SharesAFileProviderUri() {
        // SDK_INT is forced to 24 through reflection, and the expected result is still the file
        // provider's content URI.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        assertEquals("content://anime.generator.aigc.fileprovider/files/art.png", ShareHelper.getShareUri(activity, image).toString());
    }
}
