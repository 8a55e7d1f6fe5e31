/*
 * Static helpers that build and launch APK install intents, read this app's own package info,
 * scale a color's alpha and check the package-name prefix.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;

import androidx.annotation.Keep;

import com.netease.uurouter.core.UUApplication;

import java.io.File;

import com.netease.uurouter.utils.IntentUtils;

public class AppUtils {

	public static final String APK_MIMETYPE = "application/vnd.android.package-archive";

	public static Intent getInstallIntent(Context context, File file) {
		// Converts the file through UriUtils.fromFile and delegates to the Uri overload, so both
		// overloads build the same intent.
		return getInstallIntent(context, UriUtils.fromFile(context, file));
	}

	public static Intent getInstallIntent(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);    // 授予读权限
		// setDataAndType replaces the data set by the constructor and adds the APK MIME type the
		// installer matches on.
		intent.setDataAndType(uri, APK_MIMETYPE);
		return intent;
	}

	public static boolean openApkFile(Context context, File file) {
		Intent intent = AppUtils.getInstallIntent(context, file);
		// Starts only when something can resolve the intent, so a device with no handler gives
		// false instead of an exception.
		if (IntentUtils.canResolve(context, intent)) {
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	public static boolean openApkFile(Context context, Uri uri) {
		Intent intent = AppUtils.getInstallIntent(context, uri);
		if (IntentUtils.canResolve(context, intent)) {
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	@Keep
	public static PackageInfo getPackageInfo(int flags) {
		try {
			Context context = UUApplication.getInstance();
			String packageName = context.getPackageName();
			PackageManager pm = UUApplication.getInstance().getPackageManager();
			return pm.getPackageInfo(packageName, flags);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns a fixed number rather than reading it from package info.
	 */
	public static int getVersionCode() {
		return 630;
	}

	public static int adjustAlpha(int color, float factor) {
		// Only alpha is scaled: alpha 200 with factor 0.5 gives 100, and red, green and blue stay
		// unchanged.
		int alpha = Math.round(Color.alpha(color) * factor);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		return Color.argb(alpha, red, green, blue);
	}

	public static boolean isNewPackageName() {
		return UUApplication.getInstance().getApplicationContext().getPackageName().startsWith("com.netease.uurouter2");
	}
}
