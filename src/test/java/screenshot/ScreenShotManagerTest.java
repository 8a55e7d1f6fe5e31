/*
 * Checks under Robolectric that ScreenShotManager reports each new screenshot to its listener
 * once. A fake media-store provider serves the single row the test last set. added() swaps that
 * row, announces a change and drains the main looper, so the manager has reacted before the next
 * step. The singleton is stopped before and after watching.
 */
package screenshot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotManagerTest {
    /**
     * The media store, holding one image row: id, name, seconds added.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * The row that query() returns, or none while null. MatrixCursor.addRow throws unless its
         * length equals the projection's column count, and it fills the columns by position.
         */
        static Object[] latest;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (latest != null) {
                cursor.addRow(latest);
            }
            return cursor;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        ScreenShotManager.getInstance().stopWatching();
    }

    private void added(Activity activity, long id, String name, long secondsAgo) {
        // The third value is the date added in seconds, as MediaStore's DATE_ADDED is. For
        // example, secondsAgo 1 gives now minus one second.
        MediaProvider.latest = new Object[]{id, name, System.currentTimeMillis() / 1000 - secondsAgo};
        // No row is really inserted, because insert() does nothing here; only this change notice
        // on the external images URI tells observers to look.
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Runs the observer callbacks queued on the main looper, so each row is handled before the
        // next call replaces it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsEachNewScreenshotOnce() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Uri> shots = new ArrayList<>();
        ScreenShotManager.getInstance().setListener(shots::add);
        // The manager outlives the application; a test's earlier app start may still watch.
        ScreenShotManager.getInstance().stopWatching();
        ScreenShotManager.getInstance().startWatching(activity);

        added(activity, 7, "Screenshot_20260101.png", 1);
        // The same id 7 again, so the expected single report shows that a repeat notice adds
        // nothing.
        added(activity, 7, "Screenshot_20260101.png", 1);
        // A photo, and a screenshot taken long ago, are not new screenshots.
        added(activity, 8, "IMG_0001.jpg", 1);
        // Named like a screenshot but dated 60 seconds back, while row 7 was one second old; only
        // the fresh one may count.
        added(activity, 9, "Screenshot_old.png", 60);

        assertEquals(1, shots.size());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), shots.get(0));
    }
}
