/*
 * A single Robolectric test that launches the app in paused looper time and then reports what is
 * on screen. run() resolves the start intent, builds that activity and loops. Each round advances
 * the main looper 100 ms, sleeps 50 ms, may accept the privacy dialog, and starts any activity the
 * app asked for, keeping the newest one in current. ApiEndpoints and UUApplication are reached by
 * reflection, and failures there are printed or skipped instead of ending the run.
 */
package com.netease.uurouter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.uurouter.dialog.PrivacyAgreementDialog;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs the app in Robolectric: starts the application and the launcher activity as the system
 * does (or the activity named by -Dapp.activity, or the deep link -Dapp.link), runs the main looper
 * for -Dapp.seconds (default 20), prints the texts on screen and writes the window to -Dapp.png
 * (default target/app-screen.png). The privacy agreement is accepted when its dialog shows, as a
 * user would, unless -Dapp.consent=false; an activity the app starts is started in turn. -Dapp.coreHost (default 127.0.0.1:8443) points the API host at
 * the API server stand-in. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppRunner {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Applied before any activity exists, so the app's first requests already go to this host.
        setCoreHost(app, System.getProperty("app.coreHost", "127.0.0.1:8443"));

        Intent intent = startIntent(app);
        // The package manager picks the activity as the system would for a launcher, deep-link or
        // named intent. An intent that resolves to nothing stops the run at once.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            throw new IllegalStateException("no activity for " + intent);
        }
        // Pins the resolved component so that buildActivity receives an explicit intent.
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        System.out.println("[app] starting " + info.activityInfo.name + " with " + intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup() takes the activity through create, start, resume and visible, so the first
        // screen exists before the loop begins.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        boolean consent = Boolean.parseBoolean(System.getProperty("app.consent", "true"));
        Activity current = controller.get();

        // Background work (network, disk) runs on real threads, so the clock moves in small steps
        // with real pauses in between.
        long steps = Long.parseLong(System.getProperty("app.seconds", "20")) * 10;
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            // The user reads for a second before accepting.
            if (consent && i >= 10) {
                acceptPrivacy();
            }
            // Each round takes at most one started intent; any others stay queued for later
            // rounds.
            current = startNext(app, current);
        }
        // A final idle runs whatever is already due at the current clock before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Activity top = topActivity(current);
        System.out.println("[app] top activity: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        printTexts(root);
        // The latest dialog is printed and drawn only while it is showing; a dismissed one is
        // ignored.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = null;
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[app] dialog:");
            dialogRoot = dialog.getWindow().getDecorView();
            printTexts(dialogRoot);
        }
        writePng(root, dialogRoot, new File(System.getProperty("app.png", "target/app-screen.png")));
    }

    private static void acceptPrivacy() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof PrivacyAgreementDialog && dialog.isShowing()) {
            System.out.println("[app] accepting the privacy agreement");
            // Clicks the view with id IdRes.positive, running the same handler a tap would.
            dialog.findViewById(IdRes.positive).performClick();
        }
    }

    /**
     * Starts the next activity of this app that was asked for, as the system would.
     */
    private static Activity startNext(Application app, Activity current) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // An intent that names no component, or names another package, is taken off the queue but
        // not started.
        if (next == null || next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName())) {
            return current;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // An intent for the activity that is already current is not built a second time.
            if (type.isInstance(current)) {
                return current;
            }
            System.out.println("[app] starting " + type.getName() + " with " + next);
            // The new activity becomes current, so later intents and the final screen are based on
            // it. The previous activity is left as it is.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            System.out.println("[app] no class for " + next);
            return current;
        }
    }

    private static Intent startIntent(Application app) {
        String link = System.getProperty("app.link");
        String activity = System.getProperty("app.activity");
        // A deep link wins over a named activity, which wins over the launcher intent. setPackage
        // keeps resolution inside this app.
        if (link != null && !link.isEmpty()) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        }
        if (activity != null && !activity.isEmpty()) {
            return new Intent().setClassName(app, activity);
        }
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }

    /**
     * The activity the app last resumed, else the one started here.
     */
    private static Activity topActivity(Activity started) {
        try {
            // Any reflective failure, or a null from getInstance or getTopActivity, falls back to
            // the activity started here.
            Object application = Class.forName("com.netease.uurouter.core.UUApplication").getMethod("getInstance").invoke(null);
            Object top = application.getClass().getMethod("getTopActivity").invoke(application);
            if (top instanceof Activity) {
                return (Activity) top;
            }
        } catch (ReflectiveOperationException | NullPointerException ignored) {
        }
        return started;
    }

    /**
     * Through the API endpoints' own setter, when that class is in the build.
     */
    private static void setCoreHost(Application app, String host) {
        if (host == null || host.isEmpty()) {
            return;
        }
        try {
            Class<?> endpoints = Class.forName("app.base.ApiEndpoints");
            // envConfig is read as a static field and setCoreHost is looked up on its runtime
            // class. Any failure is only printed and the run goes on.
            Object config = endpoints.getField("envConfig").get(null);
            config.getClass().getMethod("setCoreHost", String.class).invoke(config, host);
            System.out.println("[app] core host " + host);
        } catch (ReflectiveOperationException e) {
            System.out.println("[app] core host not set: " + e);
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE, INVISIBLE ones included, is skipped along with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("[app] text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, so texts print in the order of the view tree.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** The window, with a showing dialog's window drawn centred over it. */
    private static void writePng(View root, View dialogRoot, File file) throws Exception {
        // Clamped to at least 1x1, because a view that was never laid out reports 0 and
        // createBitmap rejects zero sizes.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The ARGB bitmap starts transparent, so it is painted white first to keep unpainted areas
        // from showing as transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialogRoot != null) {
            // Centres the dialog. A 1080x1920 window with a 900x600 dialog, for example, gives an
            // offset of 90, 660.
            canvas.translate((width - dialogRoot.getWidth()) / 2f, (height - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        // getAbsoluteFile gives a bare relative name a parent directory that can be created.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[app] screen " + width + "x" + height + " written to " + file.getAbsolutePath());
    }
}
