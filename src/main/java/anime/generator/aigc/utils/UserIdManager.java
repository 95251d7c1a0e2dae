/*
 * Supplies a user id and caches it in a volatile static. On API 26 and later the id is the
 * Settings.Secure android_id. On older releases it is read from user.txt in the Documents app
 * folder, and if that file is missing a new id is made from an MD5 of package name, OS release,
 * brand, version code and current time, then saved there. An empty id, or on API 26 and later an
 * android_id made of one repeated character, is cached as an empty string. getUserId is
 * synchronized on the Companion, so concurrent first calls resolve the id once.
 */
package anime.generator.aigc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import anime.generator.aigc.StoragePaths;
import app.util.FileUtils;
import app.util.LogUtil;
import app.util.StringUtils;

import java.io.File;

public final class UserIdManager {
    /**
     * An empty string means the id is unresolved, so getUserId tries again on every call while it
     * stays empty.
     */
    private static volatile String cachedUserId = "";
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final String getCachedUserId() {
            return UserIdManager.cachedUserId;
        }

        public final void setCachedUserId(String userId) {
            UserIdManager.cachedUserId = userId;
        }

        private final int getVersionCode(Context context) {
            int versionCode;
            PackageInfo packageInfo;
            PackageManager packageManager = context.getPackageManager();
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Falls back to 0 when the package cannot be looked up, so the generated id still
                // gets a value for this part.
                versionCode = 0;
            }
            return versionCode;
        }

        private final String generateUserId(Context context) {
            StringBuilder sb = new StringBuilder();
            sb.append(context.getPackageName());
            sb.append(Build.VERSION.RELEASE);
            sb.append(Build.BRAND);
            sb.append(getVersionCode(context));
            // The timestamp makes every generated id different, which is why the id is saved to a
            // file instead of being rebuilt.
            sb.append(System.currentTimeMillis());
            return StringUtils.getMD5(sb.toString());
        }

        private final String readLegacyUserId(Context context) {
            String storedId;
            String userId = "";
            try {
                File file = new File(StoragePaths.getDocumentsAppDirectory(context) + File.separator + "user.txt");
                if (!file.exists()) {
                    LogUtil.debug("getLowVersionUserId", "not exist:" + userId);
                    userId = generateUserId(context);
                    File parent = file.getParentFile();
                    // The file is written only if the parent exists or can be created and
                    // createNewFile succeeds; otherwise the new id is returned but not saved.
                    if ((parent.exists() || parent.mkdirs()) && file.createNewFile()) {
                        FileUtils.writeTextFile(file.getAbsolutePath(), userId);
                    }
                } else {
                    storedId = FileUtils.readTextFile(file.getAbsolutePath(), "UTF-8").toString();
                    userId = storedId;
                    LogUtil.debug("getLowVersionUserId", "exist:" + storedId);
                }
                LogUtil.debug("getLowVersionUserId", userId);
                return userId;
            } catch (Exception e) {
                e.printStackTrace();
                return userId;
            }
        }

        private final boolean isAndroidIdValid(Context context) {
            if (Build.VERSION.SDK_INT >= 26) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                if (TextUtils.isEmpty(androidId)) {
                    return false;
                }
                char[] charArray = androidId.toCharArray();
                // An id made of a single repeated character is rejected
                int length = charArray.length - 1;
                int equalPairs = 0;
                for (int i = 0; i < length; i++) {
                    if (charArray[i] == charArray[i + 1]) {
                        equalPairs++;
                    }
                }
                if (equalPairs == charArray.length - 1) {
                    return false;
                }
            }
            return true;
        }

        public final synchronized String getUserId(Context context) {
            String userId;
            if (!TextUtils.isEmpty(getCachedUserId())) {
                return getCachedUserId();
            }
            if (Build.VERSION.SDK_INT >= 26) {
                userId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            } else {
                userId = readLegacyUserId(context);
            }
            setCachedUserId(userId);
            // Below API 26 isAndroidIdValid always returns true, so only emptiness can clear the
            // file-based id.
            if (TextUtils.isEmpty(getCachedUserId()) || !isAndroidIdValid(context)) {
                setCachedUserId("");
            }
            return getCachedUserId();
        }
    }
}
