/*
 * Builds storage path strings: an album folder relative to the storage root under DCIM, and the
 * app's folder in the public Documents directory, named by app_name_x.
 */
package anime.generator.aigc;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
    public static final String albumDirectory;

    static {
        // Relative path, for example "DCIM/AIMate" where the separator is '/'.
        albumDirectory = "DCIM" + File.separator + "AIMate";
    }

    /**
     * Returns an absolute path with no trailing separator, so callers add File.separator before a
     * file name.
     */
    public static String getDocumentsAppDirectory(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath());
        sb.append(File.separator);
        sb.append(context.getResources().getString(R.string.app_name_x));
        return sb.toString();
    }
}
