package com.netease.uurouter.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ps.share.ShareConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UUApplicationTest {

    @Test
    public void launchRunsTheStartWork() {
        UUApplication app = UUApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertTrue(ImageLoader.getInstance().isInited());
        // The share ids come from the manifest's meta-data; with all four present the share
        // library gets its context.
        assertNotNull(ShareConfig.getContext());
        assertFalse(app.isInForeground());
        assertNull(app.getReactContext());
    }

    @Test
    public void topActivityAndForegroundFollowTheLifecycle() {
        UUApplication app = UUApplication.getInstance();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(app.isInForeground());
        assertSame(first.get(), app.getTopActivity());

        // The next activity starts before the first stops, so the app stays in the foreground.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        assertTrue(app.isForeground());
        assertSame(second.get(), app.getTopActivity());

        second.pause().stop();
        assertFalse(app.isInForeground());
        second.destroy();
        assertNull(app.getTopActivity());
    }

    @Test
    public void launcherAndDeepLinksOpenTheMainActivity() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ResolveInfo launcher = pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0);
        assertEquals("com.netease.uurouter.activity.MainActivity", launcher.activityInfo.name);
        // The scheme the scheme handler accepts.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("uu-router-mobile://boost")).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(pkg);
        assertEquals("com.netease.uurouter.activity.MainActivity", pm.resolveActivity(link, 0).activityInfo.name);
        assertNull(pm.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("other-scheme://boost")).setPackage(pkg), 0));
    }
}
