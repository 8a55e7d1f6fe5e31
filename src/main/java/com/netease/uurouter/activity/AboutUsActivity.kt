package com.netease.uurouter.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import analytics.FeedbackLogger
import app.base.BaseActivity
import app.binding.AboutUsBinding
import app.syretor.SyreTorManager
import com.netease.uurouter.utils.DensityUtils
import com.netease.uurouter.utils.IntentUtils
import com.netease.uurouter.ColorRes
import com.netease.uurouter.StringResources
import com.netease.uurouter.dialog.UUPcapBoxDialog
import com.netease.uurouter.utils.AppUtils
import com.netease.uurouter.utils.PrefUtils
import com.netease.uurouter.utils.StatusBarUtils
import com.netease.uurouter.utils.UUUtils
import com.netease.uurouter.utils.onMultipleClick
import com.netease.uurouter.utils.refreshLinkStyle
import com.netease.uurouter.widget.UUToast
import com.ps.framework.view.ThrottledClickListener
import java.util.Calendar

class AboutUsActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutUsActivity::class.java))
        }
    }

    /**
     * Assigned in onCreate before refreshVersionInfo first runs, so onResume can rely on it.
     */
    private lateinit var binding: AboutUsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AboutUsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StatusBarUtils.fullScreen(this)
        StatusBarUtils.initSystemBar(this, ColorRes.transparent)
        // The full-screen layout lets content sit under the status bar, so the back button's top
        // margin is the inset plus 12dp. For example, a 60px inset at density 2 gives 84px. The
        // insets are returned unconsumed.
        binding.back.setOnApplyWindowInsetsListener { v, insets ->
            (binding.back.layoutParams as ConstraintLayout.LayoutParams).let {
                it.topMargin = insets.systemWindowInsetTop + DensityUtils.dpToPx(v.context, 12f)
                binding.back.layoutParams = it
            }
            insets
        }
        refreshVersionInfo()
        // The throttled listener ignores rapid repeat taps. The fixed ID is copied as plain text
        // labelled "wechat", then a toast confirms it.
        binding.wechatContainer.setOnClickListener(object : ThrottledClickListener() {
            override fun onViewClick(v: View) {
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("wechat", "demo_official")
                cm.setPrimaryClip(clip)
                UUToast.display(v.context, StringResources.wechat_id_copied)
            }
        })
        binding.weiboContainer.setOnClickListener(object : ThrottledClickListener() {
            override fun onViewClick(v: View) {
                // Falls back in order: the app's own URI scheme, then the web URL, then the in-app
                // WebViewActivity with an empty title.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?uid=1000000000"))
                if (IntentUtils.canResolve(v.context, intent)) {
                    startActivity(intent)
                    return
                }
                val intent2 = Intent(Intent.ACTION_VIEW, Uri.parse("http://weibo.cn/qr/userinfo?uid=1000000000"))
                if (IntentUtils.canResolve(v.context, intent2)) {
                    // Among the handlers for the web URL, the first one whose package name
                    // contains "weibo" is pinned as the target.
                    val info = packageManager.queryIntentActivities(intent2, 0)
                    for (r in info) {
                        val packageName = r.activityInfo.packageName
                        if (packageName.contains("weibo")) {
                            intent2.setPackage(r.activityInfo.packageName)
                            startActivity(intent2)
                            return
                        }
                    }
                    // No package matched, so the system chooses among the handlers.
                    startActivity(intent2)
                    return
                }
                WebViewActivity.start(v.context, "", "http://weibo.cn/qr/userinfo?uid=1000000000")
            }
        })
        binding.back.setOnClickListener { onBackPressed() }
        // Link spans in the agreement text only respond to taps with LinkMovementMethod set.
        // refreshLinkStyle gets the blue and the same blue with 0x66 alpha.
        binding.agreement.movementMethod = LinkMovementMethod.getInstance()
        binding.agreement.refreshLinkStyle(
            getString(StringResources.privacy_and_agreement),
            Color.parseColor("#14A1FF"),
            Color.parseColor("#6614A1FF"))
        // Read from the device clock when the screen is created.
        val year = Calendar.getInstance()[Calendar.YEAR]
        binding.copyright.text = getString(StringResources.about_us_copyright, year)
        binding.icp.setOnClickListener(BeianClickListener())
        // Long press on the logo shares the log file, if there is one
        binding.logo.setOnLongClickListener { v ->
            FeedbackLogger.getFeedbackLogFile()?.let {
                // Only an existing, non-empty log is shared. It goes out as a FileProvider content
                // URI, and the read grant lets the receiving app open it.
                if (it.exists() && it.length() > 0) {
                    val u = FileProvider.getUriForFile(
                        v.context,
                        v.context.packageName + ".provider",
                        it)
                    val emailIntent = Intent(Intent.ACTION_SEND)
                    emailIntent.type = "*/*"
                    emailIntent.putExtra(Intent.EXTRA_STREAM, u)
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    if (IntentUtils.canResolve(v.context, emailIntent)) {
                        startActivity(emailIntent)
                        return@setOnLongClickListener true
                    }
                }
            }
            // Returning false leaves the long press unconsumed when nothing was shared.
            false
        }
        // Hidden entry: three taps on the logo open the packet capture dialog
        binding.logo.onMultipleClick(3) {
            UUPcapBoxDialog(this).show()
        }
    }

    private fun refreshVersionInfo() {
        // Release builds show only the version name. Other builds append the current patch version
        // from SyreTorManager.
        var version = "6.3.0"
        if (!UUUtils.isRelease()) {
            val patch = SyreTorManager.getInstance().getCurrentVersion(this)
            version = "6.3.0(630 RN${patch})"
        }
        binding.version1.text = getString(StringResources.version_code_template, version)
        // A long press shows a fixed toast, and five taps show the patch version.
        binding.version1.setOnLongClickListener {
            UUToast.display("vivo")
            true
        }
        binding.version1.onMultipleClick(5) {
            UUToast.display("630-${SyreTorManager.getInstance().getCurrentVersion(this)}")
        }
        val checkVersionRsp = PrefUtils.getCheckVersionResult()
        // A null result counts as no update. With an update pending, the badge shows, the text is
        // cleared without drawable padding, and tapping the row opens the upgrade flow.
        if (checkVersionRsp?.needUpdate == true) {
            binding.badge.visibility = View.VISIBLE
            binding.version2.text = ""
            binding.version2.compoundDrawablePadding = 0
            binding.versionContainer.setOnClickListener(UpgradeClickListener(checkVersionRsp, this))
        } else {
            binding.badge.visibility = View.GONE
            binding.version2.setText(StringResources.app_is_newest_version)
            binding.version2.compoundDrawablePadding = DensityUtils.dpToPx(this, 10f)
            // Setting a null listener leaves the view clickable, so clickable is turned off
            // explicitly.
            binding.versionContainer.setOnClickListener(null)
            binding.versionContainer.isClickable = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Picks up check results stored while the activity was paused.
        if (!AppUtils.isNewPackageName()) {
            refreshVersionInfo()
        }
    }
}
