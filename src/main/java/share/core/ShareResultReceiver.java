/*
 * Carries share outcomes as local broadcasts inside the app. sendResult or sendResultBroadcast
 * packs the outcome into Intent extras under a package-specific action, registerReceiver
 * subscribes a receiver to that action, and onReceive unpacks the extras and passes them to the
 * abstract onShareResult.
 */
package share.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class ShareResultReceiver extends BroadcastReceiver {

    public static void sendResult(Context context, boolean result, boolean userCancel, boolean installed, String platform, String message) {
        // Fixes trigger to true, the same value onReceive assumes when that extra is missing.
        sendResultBroadcast(context, result, userCancel, installed, platform, message, true);
    }

    public static void sendResultBroadcast(
            Context context, boolean result, boolean userCancel, boolean installed,
            String platform, String message, boolean trigger) {
        // The sender and registerReceiver must derive this action from the same package, or the
        // filter will not match.
        Intent intent = new Intent(getResultAction(context));
        intent.putExtra("platform",  platform);
        intent.putExtra("result",    result);
        intent.putExtra("user_cancel", userCancel);
        intent.putExtra("installed", installed);
        intent.putExtra("message",   message);
        intent.putExtra("trigger",   trigger);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public static String getResultAction(Context context) {
        // For a package named a.b the action is a.b.receiver.ACTION_SHARE_PRO_RESULT.
        return context.getPackageName() + ".receiver.ACTION_SHARE_PRO_RESULT";
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(
                receiver,
                new IntentFilter(getResultAction(context))
        );
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String platform = intent.getStringExtra("platform");
        boolean result   = intent.getBooleanExtra("result",      false);
        boolean userCancel = intent.getBooleanExtra("user_cancel", false);
        boolean installed  = intent.getBooleanExtra("installed",   false);
        String message   = intent.getStringExtra("message");
        // Missing booleans fall back to false, except trigger, which falls back to true and
        // reaches onShareResult as isSharePro.
        boolean trigger  = intent.getBooleanExtra("trigger",     true);

        // A null platform becomes UNKNOWN, so subclasses always get a non-null shareType, while
        // message can still be null.
        if (platform == null) {
            platform = "UNKNOWN";
        }
        onShareResult(result, userCancel, installed, platform, message, trigger);
    }

    public abstract void onShareResult(boolean result, boolean userCancel, boolean installed, String shareType, String message, boolean isSharePro);
}
