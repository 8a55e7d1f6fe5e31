/*
 * Screen that hosts the help center and feedback web pages. Every entry point funnels into open,
 * which packs a path and a map of string extras into the intent. onCreate reads them back, ties a
 * FeedbackLifecycleObserver to this activity's result registry and lifecycle, and binds the
 * feedback client to the web view with both.
 */
package com.netease.uurouter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.base.BaseActivity
import app.binding.HelpCenterBinding
import com.netease.uurouter.utils.FeedbackHelper
import com.netease.uurouter.utils.adaptationEdgeToEdge
import com.velrezo.feedback.FeedbackLifecycleObserver
import feedback.FeedbackConfig

/**
 * Help center and feedback pages, loaded by the feedback client into this screen's web view.
 */
class HelpCenterActivity : BaseActivity() {

    companion object {
        private const val EXTRA_PATH = "path"
        private const val EXTRA_INFO = "extra_info"

        @JvmStatic
        fun start(activity: Activity) {
            launch(activity)
        }

        @JvmStatic
        fun launch(context: Context) {
            open(context, "", hashMapOf())
        }

        @JvmStatic
        fun start(context: Context, path: String, from: String?) {
            open(context, path, hashMapOf("from" to from))
        }

        @JvmStatic
        fun launchWithPath(context: Context, path: String, category: String?) {
            open(context, path, hashMapOf("category" to category))
        }

        @JvmStatic
        fun launchFeedback(context: Context, path: String, category: String?, title: String?, reason: String?) {
            open(context, path, hashMapOf("category" to category, "title" to title, "reason" to reason))
        }

        private fun open(context: Context, path: String, extraInfo: HashMap<String, String?>) {
            // Null values are dropped and the rest copied into a HashMap so it travels as a
            // Serializable extra. For example, launchFeedback with a null title carries only
            // category and reason.
            val intent = Intent(context, HelpCenterActivity::class.java)
                .putExtra(EXTRA_PATH, path)
                .putExtra(EXTRA_INFO, HashMap(extraInfo.filterValues { it != null }))
            // Starting an activity from a context that is not an Activity needs a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var binding: HelpCenterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HelpCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.root.adaptationEdgeToEdge(binding.viewStatusBarHolder)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        // The observer is created in onCreate and added to the lifecycle so it follows this
        // activity's state; the same observer goes into the FeedbackConfig.
        val observer = FeedbackLifecycleObserver(this, activityResultRegistry)
        lifecycle.addObserver(observer)
        // A missing or differently typed extra becomes an empty map. The values are non-null
        // because open filtered them.
        @Suppress("UNCHECKED_CAST")
        val extraInfo = intent.getSerializableExtra(EXTRA_INFO) as? HashMap<String, String> ?: hashMapOf()
        val path = intent.getStringExtra(EXTRA_PATH) ?: ""
        FeedbackHelper.getFbClient(this).binding(binding.webview, FeedbackConfig(observer, path, extraInfo = extraInfo))
    }

    override fun onBackPressed() {
        // Back walks the web view's history first and leaves the screen only when there is none.
        if (binding.webview.canGoBack()) {
            binding.webview.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
