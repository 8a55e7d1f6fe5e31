/*
 * Checks two screens in isolation, with no API server. The image viewer is started for a result
 * with three images, and the test checks its position title and the list of deleted images it
 * returns. The notification entry, given a VIP intent, forwards it to the launcher activity
 * registered on the package manager and then finishes.
 */
package com.netease.uurouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.model.ViewImages;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** The web bridge's view_images opens the viewer; deleted images come back as "deleted". */
    @Test
    public void imageViewerReturnsDeletedImages() {
        // A plain activity is enough as the caller, since `startForResult` only needs something to
        // start from.
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        ViewImages images = new ViewImages();
        images.images = new ArrayList<>(Arrays.asList("file:///a.png", "file:///b.png", "file:///c.png"));
        // The title shows index plus one over the count, so index 1 of three reads "2/3".
        images.index = 1;
        images.showDelete = true;
        ImageViewerActivity.startForResult(web, images, 23435);
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(23435, started.requestCode);

        ActivityController<ImageViewerActivity> controller = Robolectric.buildActivity(ImageViewerActivity.class, started.intent).setup();
        ImageViewerActivity viewer = controller.get();
        TextView title = viewer.findViewById(IdRes.title);
        assertEquals("2/3", title.getText().toString());

        // Deleting the shown image "b.png" leaves [a, c]. The title becomes "2/2" for the image
        // that moved into that place, and the result is already set to `RESULT_OK` with the
        // deletions so far.
        viewer.findViewById(IdRes.delete).performClick();
        assertEquals("2/2", title.getText().toString());
        ViewImages deleted = shadowOf(viewer).getResultIntent().getParcelableExtra("deleted");
        assertEquals(Arrays.asList("file:///b.png"), deleted.images);
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());

        // Deleting the last images closes the viewer with every deleted one.
        viewer.findViewById(IdRes.delete).performClick();
        viewer.findViewById(IdRes.delete).performClick();
        assertTrue(viewer.isFinishing());
        deleted = shadowOf(viewer).getResultIntent().getParcelableExtra("deleted");
        assertEquals(3, deleted.images.size());
    }

    /** The VIP notification's intent brings up the launch screen when the app isn't running. */
    @Test
    public void notificationOpensLaunchScreen() {
        // The activity is built but not set up; only its package name and package manager are
        // needed.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        ComponentName launcher = new ComponentName(app.getPackageName(), "com.netease.uurouter.Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering an activity with a MAIN/LAUNCHER filter gives the launcher lookup something
        // to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        Intent intent = new Intent(app, NotificationActivity.class);
        intent.setAction("android.intent.action.MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", "VIP");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();

        // The forwarded intent keeps the `type` extra, and the notification screen finishes right
        // after starting it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(launcher, next.getComponent());
        assertEquals("VIP", next.getStringExtra("type"));
        assertTrue(activity.isFinishing());
    }
}
