/*
 * Asks the server for version data, turns it into a CheckVersionEvent by comparing it with the
 * installed version code, and can then show a bottom dialog offering the upgrade. checkAppVersion
 * saves the channel upgrade intents and invokes the listener only on success; errors are printed
 * and failures are ignored. displayUpgradeDialog takes that event, limits how often optional
 * updates appear through a per-result counter in preferences, and routes the button either to an
 * external channel intent or to AppUpdateActivity.
 */
package com.netease.uurouter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.volley.VolleyError;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.activity.AppUpdateActivity;
import com.netease.uurouter.dialog.UUBottomDialog;
import com.netease.uurouter.event.CheckVersionEvent;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.VersionResponse;
import com.netease.uurouter.network.base.AuthRetryListener;

import analytics.FeedbackLogger;

import app.network.RequestManager;
import app.network.request2.VersionRequest;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import com.netease.uurouter.utils.DialogUtils;
import com.netease.uurouter.utils.IntentUtils;

import kotlin.jvm.internal.Intrinsics;

import com.ps.framework.view.ThrottledClickListener;

public final class VersionChecker {

    /**
     * Optional updates are shown while the stored count is below this, so once unless forceDisplay
     * is set.
     */
    private static final int MAX_DISPLAY_TIMES = 1;

    public static final VersionChecker INSTANCE = new VersionChecker();

    private VersionChecker() { }

    public static final void checkAppVersion(Context context, final Function1<? super CheckVersionEvent, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        RequestManager.getInstance(context).add(new VersionRequest(new AuthRetryListener<VersionResponse>() {

                                              @Override
                                              public void onSuccess(VersionResponse response) {
                                                  Intrinsics.checkNotNullParameter(response, "response");
                                                  int oldVersion = AppUtils.getVersionCode();
                                                  final CheckVersionEvent event = new CheckVersionEvent();
                                                  // Example: installed 100, server current 105 and
                                                  // minimum 102 make both needUpdate and forceUpdate
                                                  // true; a minimum of 100 gives only needUpdate,
                                                  // since each test is strictly greater.
                                                  event.needUpdate = response.currentVersion > oldVersion;
                                                  event.forceUpdate = response.minSupportVersion > oldVersion;
                                                  event.useExternalForceUpgrade = response.useExternalForceUpgrade;
                                                  event.currentVersion = response.currentVersion;
                                                  event.minSupportVersion = response.minSupportVersion;
                                                  event.versionName = response.versionName;
                                                  event.downloadUrl = response.downloadUrl;
                                                  event.description = response.desc;
                                                  event.apkMd5 = response.apkMD5;
                                                  event.upgradeUris = response.channelIntents;
                                                  // Stored before the listener runs, so the intents
                                                  // are saved regardless of what the listener does.
                                                  PrefUtils.saveChannelIntents(event.upgradeUris);
                                                  listener.invoke(event);
                                              }

                                              @Override
                                              public void onError(VolleyError error) {
                                                  Intrinsics.checkNotNullParameter(error, "error");
                                                  error.printStackTrace();
                                              }

                                              @Override
                                              public void onFailure(FailureResponse response) {
                                                  Intrinsics.checkNotNullParameter(response, "response");
                                              }
                                          }));
    }

    /**
     * Nothing happens when needUpdate is false. Example: a stored count of 0 shows the dialog and
     * stores 1; the next call sees 1, which is not below 1, and shows nothing unless forceDisplay
     * is true.
     */
    public static final void displayUpgradeDialog(final Activity activity, final CheckVersionEvent result, boolean forceDisplay) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(result, "result");
        int displayTimes = PrefUtils.getVersionUpdateDisplayTimes(result);

        if (displayTimes < MAX_DISPLAY_TIMES || forceDisplay) {
            if (result.needUpdate) {
                FeedbackLogger.Companion.info("BASE", "显示更新对话框");
                final UUBottomDialog dialog = new UUBottomDialog(activity);
                dialog.setTitle(activity.getString(StringResources.version_update_title, result.versionName));
                dialog.setMessage(result.description);
                dialog.addButtonWithDismiss(StringResources.version_update_now, new ThrottledClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        Intrinsics.checkNotNullParameter(v, "v");
                        // With external upgrade the button opens whichever intent
                        // ChannelScoreUtils picks, as a new task; with no URIs or no intent found
                        // the tap does nothing, and AppUpdateActivity is never started on this
                        // path.
                        if (result.useExternalForceUpgrade) {
                            if (result.upgradeUris != null) {
                                Intent intent = ChannelScoreUtils.getAvailableIntent(v.getContext(), result.upgradeUris);
                                if (intent != null) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    IntentUtils.startActivitySafely(v.getContext(), intent);
                                }
                            }
                            return;
                        }
                        AppUpdateActivity.start(activity, result);
                    }
                }, !result.forceUpdate || !result.useExternalForceUpgrade);
                // A forced update cannot be dismissed with back or an outside tap.
                if (result.forceUpdate) {
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                }
                // Shown only when DialogUtils accepts the dialog, yet the count below is saved
                // either way.
                if (DialogUtils.isValid(dialog)) {
                    dialog.show();
                }
                // Only optional updates are counted, so forced updates are shown on every call.
                if (result.needUpdate && !result.forceUpdate) {
                    PrefUtils.saveVersionUpdateDisplayTimes(result, displayTimes + 1);
                }
            }
        }
    }
}
