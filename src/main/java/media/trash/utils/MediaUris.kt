/*
 * Groups MediaStore content URIs by volume; External builds the external volume's URI on each
 * call.
 */
package media.trash.utils

import android.net.Uri
import android.provider.MediaStore

object MediaUris {
    object External {
        /** The external volume's files table, which holds images and videos alike. */
        fun uri(): Uri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
    }
}
