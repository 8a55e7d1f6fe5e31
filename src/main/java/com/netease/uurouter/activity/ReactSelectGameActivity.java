/*
 * Hosts the React Native "UURouter" component for the game list. Companion.launch puts page
 * "GameList" and a params string into the Intent. The delegate turns these extras into launch
 * options, nesting the params string under "sdk" inside a "params" bundle. onCreate lays the
 * content under a transparent status bar where the OS version allows it.
 */
package com.netease.uurouter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

import com.netease.uurouter.utils.VersionUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 游戏列表页 rn版本
 */
public final class ReactSelectGameActivity extends ReactActivity {
    /**
     * Static holder standing in for a Kotlin companion object; callers start the page through
     * Companion.launch.
     */
    public static final Companion Companion = new Companion(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (VersionUtils.canLayoutFullscreen()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (VersionUtils.canSetStatusBarColor()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected String getMainComponentName() {
        return "UURouter";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                Bundle options = new Bundle();
                // The resulting options are page = page extra and params = {sdk = params extra}; a
                // missing extra is stored as null.
                options.putString("page", ReactSelectGameActivity.this.getIntent().getStringExtra("page"));
                Bundle params = new Bundle();
                params.putString("sdk", ReactSelectGameActivity.this.getIntent().getStringExtra("params"));
                options.putBundle("params", params);
                return options;
            }
        };
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void launch(Context context, String params) {
            // Both arguments are checked first and throw on null before any Intent is built.
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(params, "params");
            final Intent intent = new Intent(context, ReactSelectGameActivity.class);
            intent.putExtra("page", "GameList");
            intent.putExtra("params", params);
            context.startActivity(intent);
        }
    }
}
