/*
 * Static helpers for runtime permissions. The actual system request is always handed to
 * RequestPermissionActivity together with a ResultCallback. requestWithRationale and
 * requestPermission turn the per-permission result map into PermissionListener2 calls. A
 * SharedPreferences file stores one boolean per permission name. RequestPermissionActivity writes
 * it through saveRequested, and requestWithDialog reads it through wasRequested to decide whether
 * to show its explanation dialog first.
 */
package com.ps.share.utils.permission;

import share.core.ShareColorRes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;

public class PermissionHelper {
    private static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences("permission_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Checks the grant for the given package, which is not necessarily the caller's own.
     */
    public static boolean hasPermission(Context ctx, String packageName, String permission) {
        return ctx.getPackageManager().checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false for any permission that was never saved.
     */
    private static boolean wasRequested(Context ctx, String permission) {
        return getPrefs(ctx).getBoolean(permission, false);
    }


    /**
     * The listener is dereferenced on the already-granted path and the rationale path, so it must
     * be non-null there. When ratio is true, the system request starts only if the listener calls
     * onContinue on the continuation it receives.
     */
    public static void requestWithRationale(
            Activity activity, boolean ratio, final String permission,
            final PermissionListener2 listener
    ) {
        RequestPermissionActivity.ResultCallback callback = new RequestPermissionActivity.ResultCallback() {
            @Override
            public void onPermissionEvent2(int event, String permission) {
            }

            @Override
            public void onResults(Map<String, Integer> results) {
                // A permission missing from the map is treated as denied.
                Integer result = results.get(permission);
                if (result == null || result == PackageManager.PERMISSION_DENIED) {
                    if (listener == null) return;
                    // After a denial, a false rationale flag means the system will not show its
                    // dialog again, so the result is reported as permanent.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        // permanent denied
                        listener.onPermanentDenied();
                    } else {
                        listener.onDenied();
                    }
                } else {
                    if (listener != null) {
                        listener.onGranted();
                    }
                }
            }
        };
        boolean granted = hasPermission(activity, activity.getPackageName(), permission);
        if (granted) {
            // Posted to the main looper so onGranted runs after this method returns, in the same
            // way as the asynchronous paths.
            new Handler(Looper.getMainLooper()).post(listener::onGranted);
            return;
        }
        if (ratio) {
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onShowRationale(new RationaleContinuation(activity, permission, callback, listener));
            });
        } else {
            RequestPermissionActivity.start(activity, new String[]{permission}, callback);
        }
    }

    public static void requestPermission(
            Activity activity, final String permission,
            final PermissionListener2 listener, String msg, String ok, String cancel
    ) {
        // Unlike requestWithRationale, denials here are never split into ordinary and permanent
        // ones. Every denial goes to onDenied.
        requestWithDialog(activity, new String[]{permission}, new PermissionRequestCallback() {
            @Override
            public void onCancel() {
                if (listener != null) listener.onCancel();
            }

            @Override
            public void onPermissionEvent2(int event, String receivedPermission) {
                // Events with a null permission are forwarded. These are dialog events 0 to 2 and
                // request event 3. Per-permission events are forwarded only for the requested
                // permission.
                if (receivedPermission == null || receivedPermission.equals(permission)) {
                    if (listener != null) listener.onPermissionEvent(event);
                }
            }

            @Override
            public void onResults(Map<String, Integer> results) {
                Integer result = results.get(permission);
                if (result == null || result == PackageManager.PERMISSION_DENIED) {
                    if (listener == null) return;
                    listener.onDenied();
                } else {
                    if (listener != null) {
                        listener.onGranted();
                    }
                }
            }
        }, msg, ok, cancel);
    }

    /**
     * Adds onCancel, which is called when the user presses the explanation dialog's negative
     * button.
     */
    public interface PermissionRequestCallback extends RequestPermissionActivity.ResultCallback {
        void onCancel();
    }

    /**
     * Shows one explanation dialog for the whole array when any permission is denied and has no
     * true flag saved. For example, with ["A","B"], A granted, and B denied with no flag, the
     * dialog appears. If B's flag is true, the request starts directly.
     */
    public static void requestWithDialog(
            final Activity activity, final String[] permissions,
            final PermissionRequestCallback callback, String msg, String ok, String cancel
    ) {
        for (String permission : permissions) {
            // -1 is the value of PackageManager.PERMISSION_DENIED.
            if (ContextCompat.checkSelfPermission(activity, permission) == -1 && !wasRequested(activity, permission)) {
                // 0: explanation dialog shown, 1: confirmed, 2: cancelled
                callback.onPermissionEvent2(0, null);
                // The dialog cannot be cancelled, so it only closes through a button, and each
                // button reports either confirm then request, or cancel.
                final AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage(msg)
                        .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onPermissionEvent2(1, null);
                                RequestPermissionActivity.start(activity, permissions, callback);
                            }
                        })
                        .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onPermissionEvent2(2, null);
                                callback.onCancel();
                            }
                        })
                        .setCancelable(false).show();
                // getButton is only usable after show(), because AlertDialog creates its buttons
                // then.
                dialog.getButton(
                        DialogInterface.BUTTON_NEGATIVE
                ).setTextColor(ContextCompat.getColor(activity, ShareColorRes.share_library_black));
                dialog.getButton(
                        DialogInterface.BUTTON_POSITIVE
                ).setTextColor(ContextCompat.getColor(activity, ShareColorRes.share_library_black));
                // Returns so that at most one dialog is shown, even if several permissions
                // qualify.
                return;
            }
        }
        RequestPermissionActivity.start(activity, permissions, callback);
    }

    /**
     * RequestPermissionActivity stores true only for permanent denials. A true value makes
     * requestWithDialog skip its dialog, and a later false value restores it.
     */
    public static void saveRequested(Context ctx, String permission, boolean always) {
        getPrefs(ctx).edit().putBoolean(permission, always).apply();
    }

    /**
     * Subclasses must implement onCancel, onGranted and onDenied. The other three callbacks
     * default to doing nothing.
     */
    public static abstract class PermissionListener2 {
        public void onPermissionEvent(int event) {

        }

        public void onShowRationale(PermissionRationale rationale) {

        }

        public abstract void onCancel();

        public abstract void onGranted();

        public abstract void onDenied();

        public void onPermanentDenied() {

        }
    }

    /**
     * Passed to onShowRationale. Calling onContinue launches the pending request, and calling
     * cancel ends it through the listener's onCancel.
     */
    public interface PermissionRationale {
        void onContinue();

        void cancel();
    }

}
