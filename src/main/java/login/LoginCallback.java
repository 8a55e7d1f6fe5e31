/*
 * Base for callers waiting on a login. Subclasses supply the success and cancel handlers, and
 * dispatchLoginResult joins a success to an account alert shown on the main thread. The alert goes
 * to the top activity, or to the second activity when the top one is gone or finishing.
 */
package login;

import android.app.Activity;

import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.dialog.AccountUsageDialog;
import com.netease.uurouter.model.Alert;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.utils.AppManager;
import com.netease.uurouter.utils.MainThreadUtils;

/**
 * Told how a login started through UserManager.login ends. The login screens hand a successful
 * login over through dispatchLoginResult, which also shows the account alert the server sent.
 */
public abstract class LoginCallback {

    public abstract void onLoginSuccess(UserInfo userInfo);

    public abstract void onCancel();

    /**
     * The login screen finishes right after this call, so the alert is posted and shown on the
     * activity beneath it once the login screen has left the top.
     */
    public void dispatchLoginResult(UserInfo userInfo, Alert alert) {
        // The caller hears of the success before any alert, and even when the alert cannot be
        // shown.
        onLoginSuccess(userInfo);
        if (alert == null) {
            return;
        }
        MainThreadUtils.post(() -> {
            Activity activity = UUApplication.getInstance().getTopActivity();
            // The top activity may still be the finishing login screen; in that case the activity
            // beneath it is used.
            if (activity == null || activity.isFinishing()) {
                activity = AppManager.getInstance().getSecondActivity();
            }
            // When no activity is found, the alert is dropped silently.
            if (activity != null) {
                new AccountUsageDialog(activity, alert, null, null).show();
            }
        });
    }
}
