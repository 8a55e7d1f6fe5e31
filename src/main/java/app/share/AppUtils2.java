/*
 * Static helpers with no shared state: text checks, blocking Glide loads, a connectivity check,
 * the app label and a clipboard copy. Each gives false, null or does nothing when its system
 * service or input is missing.
 */
package app.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

public final class AppUtils2 {
    private AppUtils2() {
    }

    public static boolean allNotEmpty(String... values) {
        // A null array is false, but a call with no arguments is true: allNotEmpty() is true and
        // allNotEmpty("a", "") is false.
        if (values == null) {
            return false;
        }
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Blocks until the picture is loaded; call off the main thread. Null when the url is empty or
     * the load fails.
     */
    public static Bitmap loadBitmapSized(Context context, String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // submit starts the request and get blocks until Glide delivers the bitmap or throws;
            // any exception, an interrupt included, ends as null.
            return Glide.with(context).asBitmap().load(url).submit(width, height).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadBitmap(Context context, String url) {
        // SIZE_ORIGINAL for both sides asks Glide for the picture at its own dimensions.
        return loadBitmapSized(context, url, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when the service is missing or no network is active.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
