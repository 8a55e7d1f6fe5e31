/*
 * A pass-through activity for the permission request. start stores the callback in a static field
 * and launches the activity. onCreate takes that callback, splits the requested permissions into
 * already granted and pending, and asks the system only for the pending ones. The merged result
 * reports events 3 to 6, records each denial through saveRequested, returns one map entry per
 * requested permission, and then finishes the activity.
 */
package com.ps.share.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限申请的中转页面：申请运行时权限，并把结果回传给调用方
 */

public class RequestPermissionActivity extends AppCompatActivity {

    private List<String> permissions;
    private List<String> granted;
    private ResultCallback callback;

    /**
     * Turns off the exit animation so the activity closes without a visible transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    public static interface ResultCallback {
        public void onResults(Map<String, Integer> map);

        public void onPermissionEvent2(int event, String permission);
    }

    /**
     * Carries the callback from start to the next onCreate. Only one request can be waiting at a
     * time, because a second start before onCreate overwrites the first callback.
     */
    private static ResultCallback pendingCallback;

    public static void start(Context ctx, String[] permissions, ResultCallback callback) {
        Intent intent = new Intent(ctx, RequestPermissionActivity.class);
        intent.putExtra("permissions", permissions);
        ctx.startActivity(intent);
        // Assigned after startActivity, which relies on onCreate running only after start has
        // returned.
        pendingCallback = callback;
    }

    boolean isPermanentlyDenied(String permission) {
        return !ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(0);
        // The pending callback is used once and then cleared. A creation with no pending callback,
        // such as a recreated activity, gets a no-op callback, so its results go nowhere.
        if (pendingCallback != null) {
            callback = pendingCallback;
            pendingCallback = null;
        } else {
            callback = new ResultCallback() {
                @Override
                public void onPermissionEvent2(int event, String permission) {
                }

                @Override
                public void onResults(Map<String, Integer> results) {
                }
            };
        }
        String[] permissionList = getIntent().getStringArrayExtra("permissions");
        // The intent must carry the "permissions" extra. A null array would throw here.
        permissions = Arrays.asList(permissionList);
        List<String> pendingRequestPermissions = new ArrayList<>();
        granted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(RequestPermissionActivity.this, permission) == PackageManager.PERMISSION_DENIED) {
                pendingRequestPermissions.add(permission);
            } else {
                // save granted
                granted.add(permission);
            }
        }
        // When nothing is pending, every requested permission is reported as granted without
        // showing the system dialog.
        if (pendingRequestPermissions.size() == 0) {
            // already granted
            reportAllGranted();
            return;
        }
        // 3: system permission request is about to be shown
        callback.onPermissionEvent2(3, null);
        // Request code 0 is the only code that onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(this, pendingRequestPermissions.toArray(new String[0]), 0);
    }

    private void reportAllGranted() {
        Map<String, Integer> results = new HashMap<>();
        for (String permission : permissions) {
            results.put(permission, PackageManager.PERMISSION_GRANTED);
        }
        callback.onResults(results);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For any other request code, no result is delivered and the activity does not finish.
        switch (requestCode) {
            case 0:
                Map<String, Integer> results = new HashMap<>();
                for (String permission : this.permissions) {
                    boolean found = false;
                    for (int i = 0; i < permissions.length; ++i) {
                        if (permissions[i].equals(permission)) {
                            found = true;
                            results.put(permission, grantResults[i]);
                            // 4: granted, 5: denied, 6: denied and no rationale will be shown
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                callback.onPermissionEvent2(4, permission);
                            } else {
                                // The rationale flag is read after the denial, which is when a
                                // false value means the denial is permanent.
                                boolean permanent = isPermanentlyDenied(permission);
                                callback.onPermissionEvent2(permanent ? 6 : 5, permission);
                                PermissionHelper.saveRequested(this, permission, permanent);
                            }
                            break;
                        }
                    }
                    if (found) {
                        continue;
                    }
                    // A permission missing from the system result falls back to the check made in
                    // onCreate.
                    if (granted.contains(permission)) {
                        callback.onPermissionEvent2(4, permission);
                        results.put(permission, PackageManager.PERMISSION_GRANTED);
                    } else {
                        // missing from the result, treated as denied
                        boolean permanent = isPermanentlyDenied(permission);
                        callback.onPermissionEvent2(permanent ? 6 : 5, permission);
                        results.put(permission, PackageManager.PERMISSION_DENIED);
                        PermissionHelper.saveRequested(this, permission, permanent);
                    }
                }
                callback.onResults(results);
                finish();
                break;
        }
    }
}
