/*
 * Tests MediaTrashManager's trash and delete paths against a content provider registered under the
 * media store's authority. moveToTrash sends a create_trash_request call with the non-null URIs
 * and launches the returned PendingIntent for a result. onActivityResult then answers the Flutter
 * call through MediaResultHandler, with the call's ids on success or an empty list on cancel.
 * deleteMediaIds issues one delete with a placeholder for each id.
 */
package media.trash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import media.result.MediaResultHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MediaTrashManagerTest {
    /** Stands in for the system's media provider: answers trash requests and records deletes. */
    public static class MediaProviderStandIn extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates and the test share it; setUp
         * clears it before each test.
         */
        static final List<Object> requests = new ArrayList<>();
        /**
         * The PendingIntent last returned from call, kept so the test can match it against the
         * launched IntentSender.
         */
        static PendingIntent confirm;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Reads the URIs from the clip data extra and records them after the method name.
            ClipData clip = extras.getParcelable(MediaStore.EXTRA_CLIP_DATA);
            List<String> uris = new ArrayList<>();
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri().toString());
            }
            requests.add(method + " " + uris);
            Bundle result = new Bundle();
            confirm = PendingIntent.getActivity(getContext(), 0, new Intent("confirm.trash"), PendingIntent.FLAG_IMMUTABLE);
            result.putParcelable(MediaStore.EXTRA_RESULT, confirm);
            return result;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            requests.add(uri + " " + selection + " " + Arrays.toString(selectionArgs));
            // Reports one deleted row for each bound argument.
            return selectionArgs.length;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Activity activity;
    private MediaTrashManager manager;
    private final List<Object> replies = new ArrayList<>();

    @Before
    public void setUp() {
        MediaProviderStandIn.requests.clear();
        // Registered under MediaStore.AUTHORITY so the content resolver routes media URIs here.
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is the one on which the confirmation IntentSender is launched, as
        // getLastIntentSenderRequest shows.
        manager = new MediaTrashManager(activity.getApplicationContext(), activity);
    }

    private MediaResultHandler handler() {
        // The reply uses these ids from the call's arguments, not the ids inside the URIs.
        MethodCall call = new MethodCall("moveToTrash", Collections.singletonMap("ids", Arrays.asList("11", "12")));
        // Each reply the handler sends is appended to replies.
        return new MediaResultHandler(call, replies::add);
    }

    @Test
    public void moveToTrashRequestsTrashAndAnswersWithTheCallIds() throws Exception {
        Uri first = Uri.parse("content://media/external/images/media/11");
        Uri second = Uri.parse("content://media/external/images/media/12");
        // The null entry is skipped, so only two URIs reach the provider.
        manager.moveToTrash(Arrays.asList(first, null, second), handler());
        assertEquals("[create_trash_request [" + first + ", " + second + "]]", MediaProviderStandIn.requests.toString());
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(40069, request.requestCode);
        assertEquals(MediaProviderStandIn.confirm.getIntentSender(), request.intentSender);

        // A result with a different request code is not handled and sends no reply.
        assertFalse(manager.onActivityResult(1, Activity.RESULT_OK, null));
        assertTrue(replies.isEmpty());
        assertTrue(manager.onActivityResult(40069, Activity.RESULT_OK, null));
        // A second matching result sends nothing more, so only one reply is recorded.
        manager.onActivityResult(40069, Activity.RESULT_OK, null);
        assertEquals("[[11, 12]]", replies.toString());
    }

    @Test
    public void cancelledTrashRequestAnswersAnEmptyList() throws Exception {
        manager.moveToTrash(Collections.singletonList(Uri.parse("content://media/external/video/media/5")), handler());
        // Cancelling answers with an empty list instead of the ids.
        manager.onActivityResult(40069, Activity.RESULT_CANCELED, null);
        assertEquals("[[]]", replies.toString());
    }

    @Test
    public void deleteMediaIdsBindsEachIdAsAParameter() {
        manager.deleteMediaIds(Arrays.asList("1", "2", "3"));
        // There is one ? for each id, and the ids are passed as selection arguments against the
        // external files URI.
        assertEquals("[content://media/external/file _id in (?,?,?) [1, 2, 3]]", MediaProviderStandIn.requests.toString());
    }
}
