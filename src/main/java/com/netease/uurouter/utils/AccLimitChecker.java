/*
 * Polls the server for account limits while boosting runs and acts on the verdict. Depending on
 * the status, it logs out, stops gids, saves a refreshed user or shows a message. start runs
 * checkAccountLimit on the main looper at once, then every five minutes until stop. Each check
 * sends one request covering all current gids, and the listener handles the reply. A message that
 * arrives while the app is in the background is held in accountLimitResponse until
 * checkAccLimitStatus shows it.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.response.AccountLimitResponse;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.vpn.ProxyManager;
import com.netease.uurouter.widget.UUToast;

import java.util.List;

import app.codec.StringUtils2;

import app.network.RequestManager;

import org.json.JSONException;

import request.AccountLimitRequest;

public class AccLimitChecker {
    
    /**
     * Holds at most one pending response. displayAccountLimitMessage writes it, and
     * checkAccLimitStatus reads and clears it.
     */
    private AccountLimitResponse accountLimitResponse = null;
    
    private static AccLimitChecker sAccLimitChecker;

    /**
     * 5 × 60 × 1000 = 300,000 ms.
     */
    private static final long CHECK_INTERVAL_MS = 5 * 60 * 1000L;

    /**
     * Bound to the main looper, so every scheduled check runs on the UI thread whatever thread
     * called start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The runnable reposts itself after each run, giving a fixed-delay loop. With start at t = 0,
     * checks run at about 0, 5 and 10 minutes. Each delay counts from when the request was queued,
     * not from when its reply arrives.
     */
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkAccountLimit();
            // This repost happens on every run, even when the check returned early, so only
            // removeCallbacks ends the loop.
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };
    
    /**
     * Double-checked lazy creation; the field is not volatile, so the null check inside the lock
     * is what keeps a second instance from being made.
     */
    public static AccLimitChecker getInstance() {
        if (sAccLimitChecker == null) {
            synchronized (AccLimitChecker.class) {
                if (sAccLimitChecker == null) {
                    sAccLimitChecker = new AccLimitChecker();
                }
            }
        }
        return sAccLimitChecker;
    }
    
    public void checkAccountLimitResponse() {
    }

    /**
     * Boosting started (for the game gid, or null for the whole service): check now and then at
     * every interval until stop.
     */
    public void start(String gid) {
        // Removing first keeps repeated start calls from stacking parallel loops. The post then
        // runs a check right away.
        handler.removeCallbacks(checkRunnable);
        handler.post(checkRunnable);
    }

    public void stop() {
        // Cancels only the pending next check. A request already sent still completes, and its
        // reply is still handled.
        handler.removeCallbacks(checkRunnable);
    }

    /**
     * Back in the foreground: shows the message of a response kept while in the background, once.
     */
    public void checkAccLimitStatus() {
        AccountLimitResponse response = accountLimitResponse;
        // The field is cleared before the toast, so a kept response is shown at most once even if
        // this is called again.
        accountLimitResponse = null;
        // A kept response with an empty message is dropped silently.
        if (response != null && StringUtils2.isNotEmpty(response.message)) {
            UUToast.display(response.message);
        }
    }
    
    public void checkAccountLimit() {
        // Without a session there is nothing to check, so no request is sent.
        if (PrefUtils.getSessionID() == null) {
            return;
        }
        // Gids are read from ProxyManager at send time, so each check covers whatever is boosting
        // at that moment.
        List<String> gids = ProxyManager.getAllGids();
        // An empty gid list sends no request.
        if (gids.isEmpty()) {
            return;
        }
        // The application context is captured for the callback, so a pending reply holds no
        // activity.
        final Context context = UUApplication.getInstance().getApplicationContext();
        AccountLimitRequest request;
        // If building the request throws JSONException, this check is skipped. The polling loop
        // continues, because the runnable reposts regardless.
        try {
            request = new AccountLimitRequest(gids, new AuthRetryListener<AccountLimitResponse>() {
            @Override
            public void onSuccess(AccountLimitResponse response) {
                // Statuses 1 and 2 both log out and stop the listed gids; 3 and 4 keep the user,
                // saving userInfo when valid; any other value does nothing.
                switch (response.limitStatus) {
                    case 1:
                        UserManager.getInstance().logout();
                        stopAccelerationGids(response.gids);
                        displayAccountLimitMessage(context, response);
                        break;
                    case 2:
                        UserManager.getInstance().logout();
                        stopAccelerationGids(response.gids);
                        displayAccountLimitMessage(context, response);
                        break;
                    case 3:
                        // An absent or invalid userInfo is not saved, and the rest of the status
                        // is still acted on.
                        if (StringUtils2.isValid(response.userInfo)) {
                            UserManager.getInstance().saveLoginUser(response.userInfo);
                        }
                        // Status 3 stops nothing and only keeps the message when at least one gid
                        // is listed.
                        if (response.gids != null && response.gids.size() > 0) {
                            displayAccountLimitMessage(context, response);
                        }
                        break;
                    case 4:
                        // Same guard as status 3, so the stored user changes only when the reply
                        // carries a valid one.
                        if (StringUtils2.isValid(response.userInfo)) {
                            UserManager.getInstance().saveLoginUser(response.userInfo);
                        }
                        // Status 4 stops the gids without keeping a message.
                        stopAccelerationGids(response.gids);
                        break;
                    default:
                        break;
                }
            }
            
            @Override
            public void onFailure(FailureResponse failureResponse) {
                
            }
            
            @Override
            public void onError(VolleyError error) {
                // Network errors are only printed. The next scheduled check serves as the retry.
                error.printStackTrace();
            }
        });
        } catch (JSONException e) {
            return;
        }
        // Queued on the shared request queue. This method returns at once, and the reply arrives
        // later through the listener.
        RequestManager.getInstance(context).add(request);
    }

    /**
     * A null list stops nothing. Otherwise each listed gid is stopped one at a time through
     * ProxyManager.
     */
    private static void stopAccelerationGids(List<String> gids) {
        if (gids != null) {
            for (String gid : gids) {
                ProxyManager.stopAcceleration(gid);
            }
        }
    }
    
    // While the app is not in the foreground, the response is kept for later.
    private void displayAccountLimitMessage(Context context, AccountLimitResponse response) {
        // Only a background response is stored, and each one replaces the last; in the foreground
        // nothing is kept.
        if (!UUApplication.getInstance().isForeground()) {
            this.accountLimitResponse = response;
        } else if (StringUtils2.isNotEmpty(response.message)) {
            // An empty message shows no toast.
            UUToast.display(response.message);
        }
    }
}
