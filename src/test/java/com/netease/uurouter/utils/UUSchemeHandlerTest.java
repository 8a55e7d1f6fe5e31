/*
 * Drives UUSchemeHandler.handle with uu-router-mobile links against a bare Robolectric activity,
 * then reads back what happened through the activity's shadow: the intents it started, whether it
 * finished, and side stores such as the notice database. Started intents are queued on the shadow,
 * so every assertion pops the next one, and a leftover would be seen by a later pop. handle
 * returns true when it acted on a link and false otherwise.
 */
package com.netease.uurouter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.activity.HelpCenterActivity;
import com.netease.uurouter.activity.MainActivity;
import com.netease.uurouter.activity.NoticeListActivity;
import com.netease.uurouter.activity.SettingActivity;
import com.netease.uurouter.activity.WebViewActivity;
import com.netease.uurouter.core.UUApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.storage2.NoticeDatabase;

/**
 * Deep links go to the screen their host names; a link missing what its host needs, an unknown
 * host or an unknown class opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
public class UUSchemeHandlerTest {
    private Activity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * Pops the next intent the activity started and gives its target class name, or null when
     * nothing more was started.
     */
    private String startedClass() {
        Intent intent = shadow.getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void hostsOpenTheirScreens() {
        assertTrue(UUSchemeHandler.handle(activity, "uu-router-mobile://settings"));
        assertEquals(SettingActivity.class.getName(), startedClass());

        assertTrue(UUSchemeHandler.handle(activity, "uu-router-mobile://help_feedback?path=/faq&category=net"));
        Intent help = shadow.getNextStartedActivity();
        assertEquals(HelpCenterActivity.class.getName(), help.getComponent().getClassName());
        // Query parameters become string extras; only path is checked, so the category parameter
        // is not pinned here.
        assertEquals("/faq", help.getStringExtra("path"));

        // A class page gets the JSON fields as extras.
        assertTrue(UUSchemeHandler.handle(activity,
                "uu-router-mobile://page?class=" + SettingActivity.class.getName() + "&json=%7B%22from%22%3A%22push%22%7D"));
        // The json parameter is URL-encoded JSON, and its from field arrives as a string extra
        // named from.
        Intent page = shadow.getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("push", page.getStringExtra("from"));

        assertTrue(UUSchemeHandler.handle(activity, "uu-router-mobile://close"));
        // close starts nothing; it finishes the calling activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noticeLinkStacksScreensAndMarksTheNoticeRead() {
        assertTrue(UUSchemeHandler.handle(activity, "uu-router-mobile://notice_detail?id=n7"));
        // The shadow hands back the last started first: the detail page on top of the list and main.
        Intent web = shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The detail URL ends in the notice id, so the id from the link becomes the last segment
        // of the page path.
        assertTrue(web.getStringExtra("url").endsWith("/notice/detail/n7"));
        assertEquals(NoticeListActivity.class.getName(), startedClass());
        assertEquals(MainActivity.class.getName(), startedClass());
        // The read mark goes into the NoticeDatabase singleton, so it outlives this test's
        // activity.
        assertTrue(NoticeDatabase.getInstance().isPushReaded("n7"));
    }

    @Test
    public void thirdAppThatNoStoreOffersOpensItsFallbackLinkOnce() {
        // With checkActivities on, starting an activity intent that nothing resolves fails as it
        // would on a device, so only the fallback registered next can open.
        shadowOf((Application) activity.getApplicationContext()).checkActivities(true);
        Intent fallback = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fallback.example/game"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(fallback, new ResolveInfo());

        assertTrue(UUSchemeHandler.handle(activity, "uu-router-mobile://third_app?url=game%3A%2F%2Fopen"
                + "&app_id=pkg.game&app_name=Game&fallback=https%3A%2F%2Ffallback.example%2Fgame"));
        // No store takes the download, so confirming opens the fallback link, once. (The button
        // ignores taps in its first 800 ms.)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(IdRes.button_1).performClick();
        assertEquals(fallback.getData(), shadow.getNextStartedActivity().getData());
        // A second pop that finds nothing shows that the confirm button started exactly one
        // activity.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void incompleteUnknownOrForeignLinksOpenNothing() {
        assertFalse(UUSchemeHandler.handle(activity, "uu-router-mobile://help_feedback"));
        assertFalse(UUSchemeHandler.handle(activity, "uu-router-mobile://notice_detail"));
        assertFalse(UUSchemeHandler.handle(activity, "uu-router-mobile://browser"));
        assertFalse(UUSchemeHandler.handle(activity, "uu-router-mobile://nowhere?x=1"));
        assertFalse(UUSchemeHandler.handle(activity, "uu-router-mobile://page?class=no.such.Page"));
        assertFalse(UUSchemeHandler.handle(activity, "other://settings"));
        // One null pop after six calls shows that none of them queued an activity.
        assertNull(startedClass());
        assertFalse(activity.isFinishing());

        // Only protocol pages are kept from the RN side.
        UUSchemeHandler.handle(activity, "uu-router-mobile://user_agreement");
        // canBePassedToRN takes no link, so it reports on state left by the handle call just
        // before it.
        assertFalse(UUSchemeHandler.canBePassedToRN());
    }
}
