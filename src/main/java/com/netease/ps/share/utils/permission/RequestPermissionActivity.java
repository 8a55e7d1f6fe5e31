/*
 * Runs a runtime permission request in its own activity and reports the result for each permission
 * through a PermissionCallback. launch starts the activity and parks the callback in a static
 * field, which onCreate takes and clears; when none is parked, a callback that does nothing is
 * used. Below Android M, or when nothing is denied, onCreate reports every permission as granted.
 * Otherwise it sends status 3 and asks only for the missing permissions.
 * onRequestPermissionsResult merges the system answer with the permissions already held, sends
 * status 4, 5 or 6 for each one, then calls onResult and finishes.
 */
package com.netease.ps.share.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestPermissionActivity extends AppCompatActivity {
    private List<String> permissions;
    private List<String> alreadyGranted;
    private PermissionCallback callback;
    /**
     * The static field holds one callback only; a second launch before onCreate reads it replaces
     * the first.
     */
    private static PermissionCallback pendingCallback;

    public static void launch(Context context, String[] permissions, PermissionCallback callback) {
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        intent.putExtra("permissions", permissions);
        context.startActivity(intent);
        pendingCallback = callback;
    }

    /**
     * This is called only after a denial. There, a false rationale flag is taken to mean the
     * permission can now be granted only from the settings screen. Below M, nothing counts as
     * permanently denied.
     */
    boolean isPermanentlyDenied(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        return !ActivityCompat.shouldShowRequestPermissionRationale(RequestPermissionActivity.this, permission);
    }

    /**
     * Puts GRANTED for every requested permission without checking each one. It is used below M
     * and when no permission was denied.
     */
    private void reportAllGranted() {
        Map<String, Integer> result = new HashMap<>();
        for (String permission : permissions) {
            result.put(permission, PackageManager.PERMISSION_GRANTED);
        }
        callback.onResult(result);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the activity without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(0);
        }

        if (pendingCallback != null) {
            callback = pendingCallback;
            pendingCallback = null;
        } else {
            callback = new PermissionCallback() {
                @Override
                public void onResult(Map<String, Integer> result) {
                }

                @Override
                public void onStatus(int result, String perms) {
                }
            };
        }

        permissions = Arrays.asList(getIntent().getStringArrayExtra("permissions"));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            reportAllGranted();
            return;
        }

        List<String> toRequest = new ArrayList<>();
        alreadyGranted = new ArrayList<>();
        for (String permission : permissions) {
            // Any state other than DENIED counts as already granted and is not requested again.
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                toRequest.add(permission);
            } else {
                alreadyGranted.add(permission);
            }
        }
        if (toRequest.size() == 0) {
            reportAllGranted();
        } else {
            // Status 3 carries no permission name and is sent once, before the system dialog.
            callback.onStatus(3, null);
            // Request code 0 is the only code that onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, toRequest.toArray(new String[0]), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {
                Map<String, Integer> result = new HashMap<>();
                // The loop walks the permissions originally requested, not the system's array, so
                // each one gets exactly one status and one map entry. Example: for CAMERA and
                // RECORD_AUDIO where CAMERA was already held and RECORD_AUDIO is refused, CAMERA
                // gets status 4 through the alreadyGranted branch. RECORD_AUDIO gets status 5 or 6
                // and is passed to PermissionSettings.onPermissionDenied.
                for (String pendingPermission : this.permissions) {
                    boolean taken = false;
                    for (int i = 0; i < permissions.length; i++) {
                        if (permissions[i].equals(pendingPermission)) {
                            taken = true;
                            result.put(pendingPermission, grantResults[i]);
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                callback.onStatus(4, pendingPermission);
                            } else {
                                boolean isPermanentlyDenied = isPermanentlyDenied(pendingPermission);
                                callback.onStatus(isPermanentlyDenied ? 6 : 5, pendingPermission);
                                PermissionSettings.onPermissionDenied(this, pendingPermission, isPermanentlyDenied);
                            }
                            break;
                        }
                    }
                    // A requested permission absent from the system answer, for example when the
                    // result arrays come back empty, is reported as granted only if it was held
                    // before the request, and otherwise as denied.
                    if (!taken) {
                        if (alreadyGranted.contains(pendingPermission)) {
                            callback.onStatus(4, pendingPermission);
                            result.put(pendingPermission, PackageManager.PERMISSION_GRANTED);
                        } else {
                            boolean isPermanentlyDenied = isPermanentlyDenied(pendingPermission);
                            callback.onStatus(isPermanentlyDenied ? 6 : 5, pendingPermission);
                            result.put(pendingPermission, PackageManager.PERMISSION_DENIED);
                            PermissionSettings.onPermissionDenied(this, pendingPermission, isPermanentlyDenied);
                        }
                    }
                }
                // onResult comes after all status calls for this request, and the activity then
                // finishes.
                callback.onResult(result);
                finish();
            }
        }
    }

    public interface PermissionCallback {
        void onResult(Map<String, Integer> result);

        // 3: permission request begin
        // 4: permission granted
        // 5: permission denied but can be request repeatedly
        // 6: permission denied and only can request in permission settings
        // per: permissions name if it has
        void onStatus(int result, String per);
    }
}
