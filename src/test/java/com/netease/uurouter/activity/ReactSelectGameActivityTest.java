/*
 * Opens the game-list screen through its companion launch method and checks that the activity
 * hosts a React root view. The view must run the app's module with the page name and the given
 * JSON passed under params. It also checks that the app's React host created a context while doing
 * so.
 */
package com.netease.uurouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.netease.uurouter.core.UUApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ReactSelectGameActivityTest {

    @Test
    public void launchShowsTheGameListPageWithItsParams() {
        // Taken before launch, so the check at the end is about the host the screen used.
        UUApplication app = UUApplication.getInstance();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The JSON string is passed on unchanged as the page's params.
        ReactSelectGameActivity.Companion.launch(caller, "{\"gid\":\"7\"}");
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(ReactSelectGameActivity.class.getName(), intent.getComponent().getClassName());

        ReactSelectGameActivity activity = Robolectric.buildActivity(ReactSelectGameActivity.class, intent).setup().get();
        // The activity's content holds the React root view as its first child.
        ReactRootView root = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("UURouter", root.getJSModuleName());
        Bundle options = root.getAppProperties();
        assertEquals("GameList", options.getString("page"));
        // The params bundle carries the JSON string under the key "sdk".
        assertEquals("{\"gid\":\"7\"}", options.getBundle("params").getString("sdk"));
        // The page's host is the app's own, now made and resumed.
        assertNotNull(app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext());
    }
}
