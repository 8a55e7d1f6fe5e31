/*
 * Singleton that turns media store change notices into screenshot events. startWatching registers
 * a content observer on the main looper, and each notice runs checkLatestImage. That method reads
 * only the newest image and reports it when its name contains "screenshot", it was added within
 * the last ten seconds, and it differs from the last image reported. stopWatching unregisters the
 * observer, after which startWatching can register again.
 */
package screenshot;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store for new screenshots and hands each one's uri to the listener.
 */
public final class ScreenShotManager {
    public interface Listener {
        void onScreenShot(Uri uri);
    }

    /**
     * An image added longer ago than this is not taken for a new screenshot.
     */
    private static final long MAX_AGE_SECONDS = 10;

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    private static ScreenShotManager sInstance;

    private Listener listener;
    private ContentResolver resolver;
    private ContentObserver observer;
    /**
     * Keeps the last reported uri across notices; stopWatching does not clear it, so the same
     * image is never reported twice.
     */
    private Uri lastUri;

    public static synchronized ScreenShotManager getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenShotManager();
        }
        return sInstance;
    }

    private ScreenShotManager() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Watches through the application's resolver, so it outlives the activity; a second call
     * keeps the first observer.
     */
    public void startWatching(Activity activity) {
        if (observer != null) {
            return;
        }
        resolver = activity.getApplicationContext().getContentResolver();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                checkLatestImage();
            }
        };
        // Passing true also watches descendant uris, so changes to single images under the
        // collection trigger onChange.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopWatching() {
        if (observer != null) {
            resolver.unregisterContentObserver(observer);
            observer = null;
        }
    }

    private void checkLatestImage() {
        // The column order here fixes the indexes used below: 0 is the id, 1 the name and 2 the
        // date added.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String name = cursor.getString(1);
            // DATE_ADDED is in seconds, so the current time is converted from milliseconds to
            // match. For example, an image added at 1000 passes at 1008, but at 1011 the gap of 11
            // exceeds 10 and it is skipped.
            long added = cursor.getLong(2);
            long now = System.currentTimeMillis() / 1000;
            // A name such as "Screenshot_x.png" matches in any case because of lowercasing in the
            // root locale; a null name is skipped.
            if (name == null || !name.toLowerCase(Locale.ROOT).contains("screenshot") || now - added > MAX_AGE_SECONDS) {
                return;
            }
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            // One screenshot raises several change notices; it is reported once.
            if (uri.equals(lastUri)) {
                return;
            }
            lastUri = uri;
            if (listener != null) {
                listener.onScreenShot(uri);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
