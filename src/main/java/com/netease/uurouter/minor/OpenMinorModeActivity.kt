/*
 * Runs the flow that turns minor mode on: a mode-switch screen, then two password screens, then a
 * server request. Each step replaces the fragment in R.id.container and is pushed on the back
 * stack, so Back returns to the previous step. The activity implements both fragments' listener
 * interfaces, so the fragments call back into it rather than into each other. The first password
 * is held in firstPassword and survives recreation through the saved-state bundle. Step 2 compares
 * against it before sending ChangePasswordRequest, whose EnableCallback switches minor mode on
 * when the request succeeds.
 */
package com.netease.uurouter.minor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import analytics.FeedbackLogger
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit
import app.base.BaseActivity
import app.binding.MinorModeBinding
import app.network.request2.ChangePasswordRequest
import com.android.volley.VolleyError
import com.netease.uurouter.R
import com.netease.uurouter.model.response.FailureResponse
import com.netease.uurouter.model.response.SimpleResponse
import com.netease.uurouter.network.base.AuthRetryListener
import com.netease.uurouter.utils.adaptationEdgeToEdge
import com.netease.uurouter.widget.UUToast

class OpenMinorModeActivity: BaseActivity(), ModeSwitchFragment.Listener, PasswordFragment.PasswordSubmitListener {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity context, such as an
     * application context.
     */
    companion object Launcher {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(
                Intent(context, OpenMinorModeActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    private lateinit var binding: MinorModeBinding
    /**
     * Holds the step 1 entry until step 2 compares against it; it stays null until step 1 has been
     * submitted.
     */
    private var firstPassword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        FeedbackLogger.info("MINOR", "启动开启未成年人模式界面")
        // This is called before super.onCreate, so the setting is already in place when the base
        // class's onCreate runs.
        setMinorModeCheckEnabled(false)
        super.onCreate(savedInstanceState)

        // FLAG_SECURE keeps password screens out of screenshots and the recent-apps preview.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        binding = MinorModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.root.adaptationEdgeToEdge()

        binding.toolbar.setNavigationOnClickListener(::handleNavigationClick)

        // After recreation the FragmentManager restores the existing fragment itself, so adding it
        // again would stack a second copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                add(R.id.container, ModeSwitchFragment.newInstance(true))
            }
        }
    }

    /**
     * Without this, a configuration change or process death between the two steps would leave
     * firstPassword null, and step 2 could never match.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("first_password", firstPassword)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        firstPassword = savedInstanceState.getString("first_password")
    }

    private fun handleNavigationClick(view: View) {
        // Routing through the dispatcher lets the fragment back stack pop one step first; the
        // activity finishes only when no steps are left.
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Called from ModeSwitchFragment; it opens step 1 with unmasked digits and adds it to the back
     * stack so Back returns to the switch screen.
     */
    override fun onActionClick() {
        supportFragmentManager.commit {
            addToBackStack(null)
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            replace(
                R.id.container,
                PasswordFragment.newInstance(
                    id = R.id.open_minor_mode_step_1,
                    title = getString(R.string.set_password),
                    summary = getString(R.string.set_password_hint_1),
                    button = getString(R.string.next_step),
                    showFeedback = false,
                    masked = false,
                )
            )
        }
    }

    /**
     * The id tells the steps apart. Step 1 stores the entry and moves to step 2. Step 2 sends the
     * request only on a match; on a mismatch it shows a toast and stays on the same screen.
     */
    override fun onPasswordSubmitted(id: Int, password: String, clearPasswordCallback: () -> Unit) {
        when (id) {
            R.id.open_minor_mode_step_1 -> {
                firstPassword = password

                supportFragmentManager.commit {
                    addToBackStack(null)
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    replace(
                        R.id.container,
                        PasswordFragment.newInstance(
                            id = R.id.open_minor_mode_step_2,
                            title = getString(R.string.confirm_password),
                            summary = getString(R.string.set_password_hint_2),
                            button = getString(R.string.enable_minor_mode),
                            showFeedback = false,
                            masked = false,
                        )
                    )
                }
            }

            R.id.open_minor_mode_step_2 -> {
                // For example, entering 1234 and then 1243 fails this test, so no request is sent.
                if (password == firstPassword) {
                    sendRequest(ChangePasswordRequest(password, EnableCallback()))
                } else {
                    UUToast.display(R.string.password_inconsistent)
                }
            }

            else -> {
                // Only the two step ids are expected here, so any other id from a PasswordFragment
                // is treated as a programming error.
                throw IllegalStateException("unknown id: $id")
            }
        }
    }

    /**
     * This is a plain nested class rather than an inner class, so it holds no reference to the
     * activity. Only onSuccess changes state, through MinorModeManager; the other two paths only
     * show a toast.
     */
    private class EnableCallback: AuthRetryListener<SimpleResponse>() {

        override fun onSuccess(response: SimpleResponse) {
            MinorModeManager.enableMinorMode()
        }

        override fun onFailure(response: FailureResponse) {
            UUToast.display(R.string.server_data_error)
        }

        override fun onError(error: VolleyError) {
            UUToast.display(R.string.network_error_retry)
        }
    }
}
