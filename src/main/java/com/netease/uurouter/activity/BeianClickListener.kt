/*
 * A throttled click handler that opens a fixed government page in WebViewActivity with an empty
 * title.
 */
package com.netease.uurouter.activity

import android.view.View
import com.ps.framework.view.ThrottledClickListener

class BeianClickListener : ThrottledClickListener() {
    override fun onViewClick(v: View) {
        WebViewActivity.start(v.context, "", "https://beian.miit.gov.cn")
    }
}
