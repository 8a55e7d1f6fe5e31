/*
 * A throttled handler for the version row that shows the upgrade dialog for the stored
 * check-version event. It re-checks needUpdate and isNewPackageName on each tap before calling
 * VersionChecker.
 */
package com.netease.uurouter.activity

import android.view.View
import com.netease.uurouter.event.CheckVersionEvent
import com.netease.uurouter.utils.AppUtils
import com.netease.uurouter.utils.VersionChecker
import com.ps.framework.view.ThrottledClickListener

class UpgradeClickListener(private val event: CheckVersionEvent,
                           private val activity: AboutUsActivity):ThrottledClickListener() {
    override fun onViewClick(v: View) {
        if (event.needUpdate && !AppUtils.isNewPackageName()) {
            VersionChecker.displayUpgradeDialog(activity.activity, event, true)
        }
    }
}
