/*
 * Keeps a stack of live activities that callers push and pop, answers queries about the top entry,
 * the entry below it and the count of MainActivity instances, and finishes activities in bulk. It
 * also queries the package manager: whether a package is installed or has a launcher activity, and
 * whether the package named by UU_PKG_NAME is installed at an adjusted version at or above
 * UU_SUPPORT_ROUTER_BOOST_VERSION. Downloading that package tries a list of app-store intent URIs
 * and then falls back to opening a web page. The single instance is created lazily through
 * getInstance.
 */
package com.netease.uurouter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BaseBundle;

import app.base.BaseActivity;

import analytics.FeedbackLogger;

import com.netease.uurouter.activity.MainActivity;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.AppInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import com.netease.uurouter.utils.VersionUtils;

public final class AppManager {

	public static final int UU_INSTALL_STATE_UNKNOWN = 0;
	public static final int UU_INSTALL_STATE_OLD = 1;
	public static final int UU_INSTALL_STATE_NEW = 2;

	private final static String UU_PKG_NAME = "com.netease.uu";
	private final static long UU_SUPPORT_ROUTER_BOOST_VERSION = 1269;

	private static AppManager sInstance = null;

	/**
	 * Oldest activity at the bottom, newest at the top; pushActivity skips duplicates, so each
	 * activity appears at most once.
	 */
	private Stack<Activity> activityStack = new Stack<>();

	/**
	 * The outer null test avoids locking once the instance exists; the inner one stops two threads
	 * that both saw null from creating two instances.
	 */
	public static AppManager getInstance() {
		if (sInstance == null) {
			synchronized (AppManager.class) {
				if (sInstance == null) {
					sInstance = new AppManager();
				}
			}
		}
		return sInstance;
	}

	private AppManager() {
	}

	/**
	 * Matches by simple class name plus the BaseActivity type rather than by class identity, so
	 * any BaseActivity subclass with that simple name counts.
	 */
	public int calcMainActivityCount() {
		int n = 0;
		for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
			Activity activity = iterator.next();
			if (activity instanceof BaseActivity &&
					"MainActivity".equals(activity.getClass().getSimpleName())) {
				++n;
			}
		}
		return n;
	}

	/**
	 * Empties the stack entirely; with excludeMainActivity set, MainActivity instances are still
	 * removed from the stack but are not finished.
	 */
	public void finishAllActivity(boolean excludeMainActivity) {
		if (!activityStack.isEmpty()) {
			for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
				Activity activity = iterator.next();
				// Removing through the iterator lets the stack change during the loop without a
				// ConcurrentModificationException.
				iterator.remove();
				if (activity != null && !activity.isFinishing()) {
					if (excludeMainActivity && activity instanceof MainActivity) {
						continue;
					}
					activity.finish();
				}
			}
		}
	}

	public void finishAllExceptMainActivity() {
		// Pops from the top until one entry is left; the kept entry is the bottom one, whatever
		// its type, and an empty or single-entry stack is left unchanged.
		while (activityStack.size() > 1) {
			Activity activity = activityStack.pop();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public int getActivityCount() {
		return activityStack.size();
	}

  /**
   * Read when the singleton is constructed, so UUApplication must already exist by the first
   * getInstance call.
   */
  private final PackageManager mPm = UUApplication.getInstance().getPackageManager();
  /**
   * Returns null when the package is not installed.
   */
  public AppInfo getAppInfo(String packageName) {
    try {
      PackageInfo packageInfo = mPm.getPackageInfo(packageName, 0);
      return new AppInfo(packageInfo);

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }

	@SuppressWarnings(value = {"unused"})
	public boolean checkRouterAppInstalled(String packageName) {
		try {
			PackageManager pckMan = mPm;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Only packages with a launcher activity match, so a package installed without one
			// reports false.
			List<ResolveInfo> resolveInfos = pckMan.queryIntentActivities(intent, 0);
			for (ResolveInfo reInfo : resolveInfos) {
				if (reInfo == null) {
					continue;
				}
				ActivityInfo activityInfo = reInfo.activityInfo;
				if (activityInfo == null) {
					continue;
				}
				if (packageName.equals(activityInfo.packageName)) {
					return true;
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
			SentryUtils.Companion.uploadCatchedException(t);
		}

		return false;
	}

	/**
	 * Returns UNKNOWN when the package has no launcher entry or anything throws; otherwise OLD or
	 * NEW from the adjusted version code. Example: a code that adjusts to 1300 gives NEW, one that
	 * adjusts to 1200 gives OLD.
	 */
	public int getUUInstallState() {
		int installState = UU_INSTALL_STATE_UNKNOWN;
		try {
			PackageManager pckMan = mPm;
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> resolveInfos = pckMan.queryIntentActivities(intent, 0);
			for (ResolveInfo reInfo : resolveInfos) {
				if (reInfo == null) {
					continue;
				}
				ActivityInfo activityInfo = reInfo.activityInfo;
				if (activityInfo == null) {
					continue;
				}
				if (UU_PKG_NAME.equals(activityInfo.packageName)) {
					long uuVersionCode = getUUVersionCode();
					if (uuVersionCode >= UU_SUPPORT_ROUTER_BOOST_VERSION) {
						installState = UU_INSTALL_STATE_NEW;
					} else {
						installState = UU_INSTALL_STATE_OLD;
					}
					break;
				}
			}

		} catch (Throwable throwable) {
		}
		return installState;
	}

	public void pushActivity(Activity activity) {
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public void popActivity(Activity activity) {
		if (activityStack.contains(activity)) {
			activityStack.remove(activity);
		}
	}

	public Activity getCurrentActivity() {
		return !activityStack.isEmpty() ? activityStack.elementAt(activityStack.size() - 1) : null;
	}

	public Activity getSecondActivity() {
		// Copies the stack to an array and returns the entry just below the top; with fewer than
		// two activities it returns null.
		Activity[] activities = activityStack.toArray(new Activity[0]);
		if (activities.length >= 2) {
			return activities[activities.length - 2];
		}
		return null;
	}

	/**
	 * Subtracts 200 when the manifest meta-data "channel" equals "official" and 100 otherwise: a
	 * raw code of 1469 becomes 1269 or 1369. A missing package gives 0.
	 */
	private long getUUVersionCode() {
		try {
			PackageManager pm = mPm;
			PackageInfo packageInfo = pm.getPackageInfo(UU_PKG_NAME, PackageManager.GET_META_DATA);
			long versionCode = 0;
			// getLongVersionCode is used from P on; older versions read the int versionCode field.
			if (VersionUtils.isAtLeastP()) {
				versionCode = packageInfo.getLongVersionCode();
			} else {
				versionCode = packageInfo.versionCode;
			}

			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			BaseBundle metaData = applicationInfo != null ? applicationInfo.metaData : null;
			if (metaData != null && "official".equals(metaData.getString("channel"))) {
				versionCode -= 200;
			} else {
				versionCode -= 100;
			}
			return versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public boolean isAppInstalled(String pkgName) {
		PackageManager packageManager = UUApplication.getInstance().getPackageManager();
		List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
		if (packageInfoList.isEmpty()) {
			return false;
		}
		for (int i = 0, n = packageInfoList.size(); i < n; ++i) {
			PackageInfo packageInfo = packageInfoList.get(i);
			if (pkgName.equals(packageInfo.packageName)) {
				return true;
			}
		}
		return false;
	}

	public boolean downloadApp(Context context, String appPkgName) {
		// Each entry is an app-store intent URI in which PKG_NAME is replaced by the requested
		// package. The order sets priority: the first URI that UUSchemeHandler reports as handled
		// wins, and false means none did.
		String[] schemes = new String[]{
			"intent://details?id=PKG_NAME#Intent;scheme=market;package=com.tencent.android.qqdownloader;end",
			"intent://details?id=PKG_NAME#Intent;scheme=market;package=cn.nubia.neostore;end",
			"intent://details?id=PKG_NAME&th_name=need_comment#Intent;scheme=market;package=com.bbk.appstore;end",
			"intent://mk/developer/comment?pkg=PKG_NAME#Intent;scheme=oaps;package=com.heytap.market;end",
			"intent://details?id=PKG_NAME#Intent;scheme=market;package=com.heytap.market;end",
			"intent://mk/developer/comment?pkg=PKG_NAME#Intent;scheme=oaps;package=com.oppo.market;end",
			"intent://details?id=PKG_NAME#Intent;scheme=market;package=com.oppo.market;end",
			"intent://details?id=PKG_NAME#Intent;scheme=market;package=com.huawei.appmarket;end",
			"intent://details?id=PKG_NAME#Intent;scheme=market;package=com.hihonor.appmarket;end"
		};

		for (String s : schemes) {
			if (UUSchemeHandler.handleUriIntent(
					context,
					s.replace("PKG_NAME", appPkgName),
					null,
					Boolean.TRUE,
					true)) {
				return true;
			}
		}

		return false;
	}

	public void downloadUU(Context context) {
		if (downloadApp(context, UU_PKG_NAME)) {
			return;
		}
		// Reached only when every store URI failed; a failure to open the web page is logged
		// rather than thrown.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW
					, Uri.parse("https://download.example/d/app")));
		} catch (Exception e) {
			FeedbackLogger.Companion.info("BASE"
					, "打开uu下载链接失败: https://download.example/d/app (" + e + ")");
		}
	}
}
