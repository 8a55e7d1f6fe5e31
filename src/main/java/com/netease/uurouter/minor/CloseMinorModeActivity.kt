/*
 * Turns minor mode off: it shows PasswordFragment with a summary chosen by scene and sends the
 * entered password to the server through SetPasswordRequest. Only a successful response calls
 * MinorModeManager.disableMinorMode. A rejected password shows a toast and clears the field
 * through the callback the fragment passed in, and a network error only shows a toast. The
 * cancelable extra decides whether back and the toolbar arrow close just this screen or leave the
 * app.
 */
package com.netease.uurouter.minor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.commit
import analytics.FeedbackLogger
import app.base.BaseActivity
import app.binding.MinorModeBinding
import app.network.request2.SetPasswordRequest
import com.android.volley.VolleyError
import com.netease.uurouter.R
import com.netease.uurouter.model.response.FailureResponse
import com.netease.uurouter.model.response.SimpleResponse
import com.netease.uurouter.network.base.AuthRetryListener
import com.netease.uurouter.widget.UUToast

/**
 * Asks for the minor-mode password to turn the mode off. Opened by the limit checks (one hour of
 * use, the night range) with cancelable false: then back leaves the app instead of the screen.
 */
class CloseMinorModeActivity : BaseActivity(), PasswordFragment.PasswordSubmitListener {

    /**
     * start is JvmStatic so Java callers reach it as a static method.
     */
    companion object Limit {
        private const val EXTRA_SCENE = "scene"
        private const val EXTRA_CANCELABLE = "cancelable"

        enum class Scene {
            ONE_HOUR,
            TIME_RANGE
        }

        @JvmStatic
        fun start(context: Context, scene: Scene?, cancelable: Boolean) {
            // NEW_TASK lets callers start this screen from a context that is not an activity.
            context.startActivity(
                Intent(context, CloseMinorModeActivity::class.java)
                    .putExtra(EXTRA_SCENE, scene)
                    .putExtra(EXTRA_CANCELABLE, cancelable)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    private lateinit var binding: MinorModeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        FeedbackLogger.info("MINOR", "启动关闭未成年人模式界面")
        // Called before super.onCreate so the base class already sees the check disabled during
        // its own onCreate.
        setMinorModeCheckEnabled(false)
        super.onCreate(savedInstanceState)
        // Keeps the password screen out of screenshots and the recent-apps preview.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        binding = MinorModeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Defaults to true, so a start without the extra behaves as cancelable.
        val cancelable = intent.getBooleanExtra(EXTRA_CANCELABLE, true)
        // Routed through the dispatcher so the arrow follows the same back rules as system back.
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        if (!cancelable) {
            // A limit applies: the app can't be used, so back leaves it.
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Closes this activity and those below it in the task that share its affinity.
                    finishAffinity()
                }
            })
        }

        // After recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            // A missing scene reads as null and gets the generic prompt.
            val summary = when (intent.getSerializableExtra(EXTRA_SCENE) as Scene?) {
                Scene.ONE_HOUR -> getString(R.string.minor_mode_limit_one_hour)
                Scene.TIME_RANGE -> getString(R.string.minor_mode_limit_in_time_range)
                null -> getString(R.string.enter_password_to_close_minor_mode)
            }
            supportFragmentManager.commit {
                add(
                    R.id.container,
                    PasswordFragment.newInstance(
                        id = R.id.close_minor_mode,
                        title = getString(R.string.enter_password),
                        summary = summary,
                        button = getString(R.string.close_minor_mode),
                        showFeedback = true,
                        masked = true,
                    )
                )
            }
        }
    }

    override fun onPasswordSubmitted(id: Int, password: String, clearPasswordCallback: () -> Unit) {
        // The id is ignored, since this screen shows only one password form.
        sendRequest(SetPasswordRequest(password, DisableCallback(clearPasswordCallback)))
    }

    /**
     * The server checks the password; only a match turns the mode off.
     */
    private class DisableCallback(private val clearPasswordCallback: () -> Unit) : AuthRetryListener<SimpleResponse>() {

        override fun onSuccess(response: SimpleResponse) {
            MinorModeManager.disableMinorMode()
        }

        override fun onFailure(response: FailureResponse) {
            UUToast.display(R.string.password_error_pls_retry)
            // Clears the entered password after a rejection; a network error keeps it so it can be
            // sent again.
            clearPasswordCallback()
        }

        override fun onError(error: VolleyError) {
            UUToast.display(R.string.network_error_retry)
        }
    }
}
