/*
 * Shares an image to Instagram, WhatsApp, Facebook or any app through ACTION_SEND chooser intents
 * and reports the outcome as a status string such as "succeed" or "app_not_installed". The three
 * app-specific methods first check that the target package is installed with getPackageInfo, and
 * all four build the stream URI with getShareUri. The Instagram and Facebook paths start the
 * chooser for a result with request code 1, and the WhatsApp path starts it without a result.
 * shareToAnyApp returns an exception's message if anything fails.
 */
package anime.generator.aigc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import anime.generator.aigc.R;

import app.util.LogUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

public class ShareHelper {
    public static Uri getShareUri(Context context, String path) {
        Uri uri;
        if (new File(path).exists()) {
            if (Build.VERSION.SDK_INT >= 24) {
                // The authority is the package name plus ".fileprovider" and must match a
                // FileProvider declared with that authority, or getUriForFile throws.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
            } else {
                uri = Uri.fromFile(new File(path));
            }
        } else {
            uri = Uri.parse(path);
        }
        return uri;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        // API 33 and later take the PackageInfoFlags overload; older releases use the int flags
        // overload.
        if (Build.VERSION.SDK_INT >= 33) {
            return packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS));
        }
        return packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            getPackageInfo(context, packageName);
            installed = true;
        } catch (PackageManager.NameNotFoundException unused) {
        }
        return installed;
    }

    public static String shareToInstagram(Activity activity, String path) {
        if (!isAppInstalled(activity, "com.instagram.android")) {
            return "app_not_installed";
        }
        Uri shareUri = getShareUri(activity, path);
        if (shareUri == null) {
            return "file_non_exist";
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        intent.putExtra(Intent.EXTRA_TEXT, "#" + activity.getResources().getString(R.string.app_name_x));
        boolean handlerFound = false;
        // Scans the activities that accept this intent and, if Instagram's share handler is among
        // them, pins the intent to that activity by class name.
        for (ResolveInfo resolveInfo : activity.getPackageManager().queryIntentActivities(intent, 0)) {
            LogUtil.debug("devuser", "info.activityInfo.name = " + resolveInfo.activityInfo.name);
            if (resolveInfo.activityInfo.name.equalsIgnoreCase("com.instagram.share.handleractivity.ShareHandlerActivity")) {
                intent.setClassName("com.instagram.android", "com.instagram.share.handleractivity.ShareHandlerActivity");
                handlerFound = true;
            }
        }
        // Reports app_not_installed even when Instagram is installed, if its share handler
        // activity was not among the matches.
        if (intent.resolveActivity(activity.getPackageManager()) == null || !handlerFound) {
            return "app_not_installed";
        }
        activity.startActivityForResult(Intent.createChooser(intent, "Share"), 1);
        return "succeed";
    }

    public static String shareToWhatsApp(Activity activity, String path) {
        if (!isAppInstalled(activity, "com.whatsapp")) {
            return "app_not_installed";
        }
        Uri shareUri = getShareUri(activity, path);
        if (shareUri == null) {
            return "file_non_exist";
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        intent.putExtra(Intent.EXTRA_TEXT, "#" + activity.getResources().getString(R.string.app_name_x));
        // Restricting the intent to WhatsApp limits the chooser to WhatsApp's targets.
        intent.setPackage("com.whatsapp");
        activity.startActivity(Intent.createChooser(intent, "Share"));
        return "succeed";
    }

    public static String shareToFacebook(Activity activity, String path) {
        if (!isAppInstalled(activity, "com.facebook.katana")) {
            return "app_not_installed";
        }
        Uri shareUri = getShareUri(activity, path);
        if (shareUri == null) {
            return "file_non_exist";
        }
        Intent intent = new Intent("android.intent.action.SEND");
        // The URI goes in both the intent data and EXTRA_STREAM, with the image MIME type set
        // alongside the data.
        intent.setDataAndType(shareUri, "image/*");
        intent.putExtra("android.intent.extra.STREAM", shareUri);
        intent.putExtra("android.intent.extra.TEXT", "#" + activity.getResources().getString(R.string.app_name_x));
        intent.setPackage("com.facebook.katana");
        // Gives Facebook read access to the content URI before launch.
        activity.grantUriPermission("com.facebook.katana", shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return "app_not_installed";
        }
        activity.startActivityForResult(Intent.createChooser(intent, "Share"), 1);
        return "succeed";
    }

    public static String shareToAnyApp(Activity activity, String path) {
        try {
            Uri shareUri = getShareUri(activity, path);
            if (shareUri == null) {
                return "file_non_exist";
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            activity.startActivityForResult(Intent.createChooser(intent, "Share"), 1);
            return "succeed";
        } catch (Exception e) {
            // Reporting to Crashlytics is guarded so a failure there is only printed; the returned
            // message can be null if the exception has none.
            try {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception crashlyticsError) {
                crashlyticsError.printStackTrace();
            }
            return e.getLocalizedMessage();
        }
    }
}
