package share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Share to QQ. The QQ share library is not part of this build, so a share reports an error to its
 * listener; isInstalled still asks the package manager.
 */
public class QqShareApi {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final Context context;
    private final String authority;

    private QqShareApi(String appId, Context context, String authority) {
        this.appId = appId;
        this.context = context;
        this.authority = authority;
    }

    public static QqShareApi create(String appId, Context context, String authority) {
        return new QqShareApi(appId, context, authority);
    }

    public boolean isInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void share(Activity activity, Bundle params, QqShareListener listener) {
        listener.onError(new QqShareError(-1, "QQ share unavailable", "appId=" + appId));
    }

    /**
     * No QQ request is ever started, so no result belongs to it.
     */
    public static boolean handleResult(int requestCode, int resultCode, Intent data, QqShareListener listener) {
        return false;
    }
}
