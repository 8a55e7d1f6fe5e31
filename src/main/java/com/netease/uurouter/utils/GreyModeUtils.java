/*
 * Turns app UI grey by drawing views through a hardware layer whose Paint carries a
 * zero-saturation colour filter, and removes it by clearing that layer's paint. Every entry point
 * ends in makeViewGrey or resetView. Activities, dialogs and windows go through their decor view,
 * fragments and toasts through their own view. makeApplicationGrey registers lifecycle callbacks
 * that grey each activity as it is created. The Companion holds the logic, each outer static
 * method forwards to it, and no state is kept beyond the paint on each view's layer.
 */
package com.netease.uurouter.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GreyModeUtils {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        /**
         * Clears any layer paint on the WebView itself through resetView, keeping its current
         * layer type.
         */
        public final void fixWebView(WebView webView) {
            Intrinsics.checkNotNullParameter(webView, "webView");
            resetView(webView);
        }

        public final void makeActivityGrey(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Window window = activity.getWindow();
            Intrinsics.checkNotNullExpressionValue(window, "getWindow(...)");
            makeWindowGrey(window);
        }

        public final void makeApplicationGrey(Application app) {
            Intrinsics.checkNotNullParameter(app, "app");
            // Only activities created after this registration are greyed, and ones already running
            // need makeActivityGrey. Each extra call adds another callback, so a new activity is
            // greyed once per registration, with the same visible result.
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    Intrinsics.checkNotNullParameter(activity, "a");
                    GreyModeUtils.Companion.makeActivityGrey(activity);
                }

                // The remaining callbacks only check their arguments for null and take no other
                // action.
                @Override
                public void onActivityDestroyed(Activity activity) {
                    Intrinsics.checkNotNullParameter(activity, "a");
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Intrinsics.checkNotNullParameter(activity, "a");
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Intrinsics.checkNotNullParameter(activity, "a");
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    Intrinsics.checkNotNullParameter(activity, "a");
                    Intrinsics.checkNotNullParameter(outState, "b");
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    Intrinsics.checkNotNullParameter(activity, "a");
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    Intrinsics.checkNotNullParameter(activity, "a");
                }
            });
        }

        public final void makeDialogGrey(Dialog dialog) {
            Intrinsics.checkNotNullParameter(dialog, "dialog");
            // A dialog without a window is left alone, matching the guard in resetDialog.
            if (dialog.getWindow() != null) {
                Window window = dialog.getWindow();
                Intrinsics.checkNotNull(window);
                makeWindowGrey(window);
            }
        }

        public final void makeFragmentGrey(Fragment fragment) {
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            // requireView throws when the fragment has no view, so this check turns a call before
            // the view exists, or after it is destroyed, into a no-op.
            if (fragment.getView() != null) {
                View requireView = fragment.requireView();
                Intrinsics.checkNotNullExpressionValue(requireView, "requireView(...)");
                makeViewGrey(requireView);
            }
        }

        public final void makeToastGrey(Toast toast) {
            Intrinsics.checkNotNullParameter(toast, "toast");
            // A toast without a view returns null here and is left unchanged.
            if (toast.getView() != null) {
                View view = toast.getView();
                Intrinsics.checkNotNull(view);
                makeViewGrey(view);
            }
        }

        /**
         * The hardware layer renders the view and all its children offscreen and then composites
         * through the paint, so the filter covers the whole subtree. Saturation 0 maps every
         * colour to a grey of matching luminance.
         */
        public final void makeViewGrey(View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0.0f);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            // This replaces whatever layer type the view had, so a later resetView keeps the
            // hardware type rather than the earlier one.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }

        public final void makeWindowGrey(Window window) {
            Intrinsics.checkNotNullParameter(window, "window");
            View decorView = window.getDecorView();
            Intrinsics.checkNotNullExpressionValue(decorView, "getDecorView(...)");
            makeViewGrey(decorView);
        }

        public final void resetActivity(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // Resets the same decor view that makeActivityGrey filtered.
            View decorView = activity.getWindow().getDecorView();
            Intrinsics.checkNotNullExpressionValue(decorView, "getDecorView(...)");
            resetView(decorView);
        }

        public final void resetDialog(Dialog dialog) {
            Intrinsics.checkNotNullParameter(dialog, "dialog");
            if (dialog.getWindow() != null) {
                Window window = dialog.getWindow();
                Intrinsics.checkNotNull(window);
                resetWindow(window);
            }
        }

        public final void resetView(View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            // Reapplying the current layer type with a null paint drops the colour filter but
            // leaves the type unchanged, e.g. still hardware after makeViewGrey.
            view.setLayerType(view.getLayerType(), null);
        }


        public final void resetWindow(Window window) {
            Intrinsics.checkNotNullParameter(window, "window");
            View view = window.getDecorView();
            Intrinsics.checkNotNullExpressionValue(view, "getDecorView(...)");
            resetView(view);
        }

        /**
         * Called by the Companion field's initializer; the marker argument is ignored.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Each static method from here on forwards its argument unchanged to the same-named Companion
     * method.
     */
    public static final void fixWebView(WebView webView) {
        Companion.fixWebView(webView);
    }

    public static final void makeActivityGrey(Activity activity) {
        Companion.makeActivityGrey(activity);
    }

    public static final void makeApplicationGrey(Application application) {
        Companion.makeApplicationGrey(application);
    }

    public static final void makeDialogGrey(Dialog dialog) {
        Companion.makeDialogGrey(dialog);
    }

    public static final void makeFragmentGrey(Fragment fragment) {
        Companion.makeFragmentGrey(fragment);
    }

    public static final void makeToastGrey(Toast toast) {
        Companion.makeToastGrey(toast);
    }

    public static final void makeViewGrey(View view) {
        Companion.makeViewGrey(view);
    }

    public static final void makeWindowGrey(Window window) {
        Companion.makeWindowGrey(window);
    }

    public static final void resetActivity(Activity activity) {
        Companion.resetActivity(activity);
    }

    public static final void resetDialog(Dialog dialog) {
        Companion.resetDialog(dialog);
    }

    public static final void resetView(View view) {
        Companion.resetView(view);
    }

    public static final void resetWindow(Window window) {
        Companion.resetWindow(window);
    }
}
