/*
 * Checks how UserIdManager's companion picks and caches a user id: the device's ANDROID_ID when it
 * is usable, and otherwise, below API 26, a 32-character hex id kept in Documents/AIMate/user.txt.
 * The cache lives in the companion across calls and across test instances, so forgetCachedId
 * resets it after every test.
 */
package anime.generator.aigc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import app.util.FileUtils;
import app.util.LogSwitch;
import app.util.LogUtil;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UserIdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetCachedId() {
        UserIdManager.companion.setCachedUserId("");
    }

    private void androidId(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void androidIdIsTheUserIdAndIsCached() {
        // The second id differs, yet the first one comes back, because the first call cached it.
        androidId("3f9a2c7b11d04e5a");
        assertEquals("3f9a2c7b11d04e5a", UserIdManager.companion.getUserId(app));
        androidId("0b1c2d3e4f5a6b7c");
        assertEquals("3f9a2c7b11d04e5a", UserIdManager.companion.getUserId(app));
    }

    @Test
    public void androidIdOfOneRepeatedCharacterIsRejected() {
        androidId("aaaaaaaaaaaaaaaa");
        // A rejected id answers an empty string and is not cached: the next call, with one
        // character changed, returns the new id.
        assertEquals("", UserIdManager.companion.getUserId(app));
        androidId("aaaaaaaaaaaaaaab");
        assertEquals("aaaaaaaaaaaaaaab", UserIdManager.companion.getUserId(app));
    }

    @Test
    public void belowApi26TheIdIsWrittenToUserTxtThenReadBack() {
        // Forcing SDK_INT to 25 sends getUserId down the low-version path, which writes the file
        // and reads it back.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        // Debug logs must reach ShadowLog so that the third entry under this tag can be read
        // below.
        ReflectionHelpers.setStaticField(LogUtil.class, "suppressed", false);
        String id = UserIdManager.companion.getUserId(app);
        assertTrue(id.matches("[0-9a-f]{32}"));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "AIMate/user.txt");
        assertEquals(id, FileUtils.readTextFile(file.getAbsolutePath(), "UTF-8").toString());

        // Clearing the cache makes the next call read the file again instead of returning the id
        // held in memory.
        UserIdManager.companion.setCachedUserId("");
        FileUtils.writeTextFile(file.getAbsolutePath(), "stored-id");
        assertEquals("stored-id", UserIdManager.companion.getUserId(app));
        assertEquals("exist:stored-id", ShadowLog.getLogsForTag("getLowVersionUserId").get(2).msg);

        // An empty message, a message sent while LogSwitch is disabled and one sent after
        // suppress() must all be dropped.
        ShadowLog.clear();
        LogUtil.debug("getLowVersionUserId", "");
        LogSwitch.setDisabled(true);
        LogUtil.debug("getLowVersionUserId", "while off");
        LogSwitch.setDisabled(false);
        LogUtil.suppress();
        LogUtil.debug("getLowVersionUserId", "while suppressed");
        assertTrue(ShadowLog.getLogsForTag("getLowVersionUserId").isEmpty());
    }
}
