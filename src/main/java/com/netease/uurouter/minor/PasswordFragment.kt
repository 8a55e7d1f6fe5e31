/*
 * Shows a four-digit password screen and reports the entry to its host activity. The screen's id,
 * texts and flags come from the Bundle built by newInstance. The host must implement
 * PasswordSubmitListener, because onAttach casts the context to it. PasswordTextWatcher mirrors
 * the hidden input into four digit views, shows the cursor on the next empty slot, and enables the
 * button once four characters are present. An optional feedback entry sends an automatic feedback
 * and a clearing request. Without one in the past hour, a success dialog appears instead; once the
 * request succeeds, the same dialog is shown.
 */
package com.netease.uurouter.minor

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import analytics.FeedbackLogger
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.base.EventSubscribingFragment
import app.binding.MinorModePasswordBinding
import app.network.request2.AccountActionRequest
import com.android.volley.VolleyError
import com.netease.uurouter.R
import com.netease.uurouter.dialog.UUSystemAlertDialog
import com.netease.uurouter.model.response.FailureResponse
import com.netease.uurouter.model.response.SimpleResponse
import com.netease.uurouter.network.base.AuthRetryListener
import com.netease.uurouter.utils.FeedbackHelper
import com.netease.uurouter.utils.PrefUtils
import com.netease.uurouter.utils.UserManager
import com.netease.uurouter.widget.UUToast
import com.ps.framework.view.ThrottledClickListener
import res.DrawableLoader

class PasswordFragment: EventSubscribingFragment() {

    /**
     * The companion helpers take the fragment as a parameter so that the nested classes, which are
     * not inner classes, can reach its private binding and dialog.
     */
    companion object {
        private val EXTRA_ID = "id"
        private val EXTRA_TITLE = "title"
        private val EXTRA_SUMMARY = "summary"
        private val EXTRA_BUTTON = "button"
        private val EXTRA_SHOW_FEEDBACK = "show_feedback"
        private val EXTRA_MASKED = "masked"

        /**
         * Everything is passed through arguments instead of constructor parameters, so the values
         * survive when the system recreates the fragment.
         */
        fun newInstance(
            id: Int,
            title: String,
            summary: String,
            button: String,
            showFeedback: Boolean,
            masked: Boolean
        ): PasswordFragment {
            val args = Bundle()
            args.putInt(EXTRA_ID, id)
            args.putString(EXTRA_TITLE, title)
            args.putString(EXTRA_SUMMARY, summary)
            args.putString(EXTRA_BUTTON, button)
            args.putBoolean(EXTRA_SHOW_FEEDBACK, showFeedback)
            args.putBoolean(EXTRA_MASKED, masked) //是否掩码

            val fragment = PasswordFragment()
            fragment.setArguments(args)
            return fragment
        }

        private fun clearPassword(fragment: PasswordFragment) {
            getBinding(fragment).passwordInput.setText("")
        }

        /**
         * Keeps the caret after the last character, so a tap inside the input cannot move it to
         * insert digits mid-entry.
         */
        private fun moveCursorToEnd(fragment: PasswordFragment, view: View) {
            getBinding(fragment).passwordInput.let { input ->
                input.setSelection(input.text.length)
            }
        }

        //键盘未显示时显示图标；键盘显示且按钮与输入区重叠时隐藏图标
        private fun updateIconVisibility(fragment: PasswordFragment) {
            // Root insets are null while the view is detached; in that case the icon is left as it
            // is.
            var windowInsets = ViewCompat.getRootWindowInsets(getBinding(fragment).root)
            if (windowInsets != null) {
                var imeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
                if (!imeVisible) {
                    getBinding(fragment).icon.visibility = View.VISIBLE
                    return
                }

                var buttonTop = getBinding(fragment).button.top
                var containerBottom = getBinding(fragment).passwordContainer.bottom
                // For example, with the button's top at 900 and the container's bottom at 950, the
                // two overlap and the icon is hidden.
                if (buttonTop < containerBottom) {
                    getBinding(fragment).icon.visibility = View.GONE
                }
            }
        }

        /**
         * Reading the lateinit binding throws if this runs before onCreateView.
         */
        private fun getBinding(fragment: PasswordFragment): MinorModePasswordBinding {
            return fragment.binding
        }

        private fun displayClearSuccess(fragment: PasswordFragment, context: Context) {
            fragment.showClearSuccessDialog(context)
        }
    }

    interface PasswordSubmitListener {
        fun onPasswordSubmitted(id: Int, password: String, clearPasswordCallback: () -> Unit)
    }

    private lateinit var binding: MinorModePasswordBinding
    private var listener: PasswordSubmitListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement PasswordSubmitListener fails here with a
        // ClassCastException when the fragment attaches.
        listener = context as PasswordSubmitListener
    }

    override fun onDetach() {
        // Clearing the listener stops the button handler from calling into a detached activity; it
        // returns early instead.
        listener = null
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MinorModePasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the keyboard comes back after the app returns from the
        // background.
        binding.passwordInput.requestFocus()
        val manager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(binding.passwordInput, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument fails fast with IllegalArgumentException instead of showing an empty
        // label.
        binding.title.text = requireNotNull(arguments?.getString(EXTRA_TITLE))
        binding.summary.text = requireNotNull(arguments?.getString(EXTRA_SUMMARY))
        binding.button.text = requireNotNull(arguments?.getString(EXTRA_BUTTON))

        val charViews = listOf( //密码输入位数的展示
            binding.passwordChar1,
            binding.passwordChar2,
            binding.passwordChar3,
            binding.passwordChar4,
        )

        val cursorViews = listOf( //每一位的光标指示，仅在下一个待输入位上显示
            binding.passwordCursor1,
            binding.passwordCursor2,
            binding.passwordCursor3,
            binding.passwordCursor4,
        )

        binding.passwordInput.addTextChangedListener( //输入文本变化的监听处理
            PasswordTextWatcher(
                charViews, requireNotNull(arguments?.getBoolean(EXTRA_MASKED)),
                this, cursorViews
            )
        )

        binding.passwordInput.setOnClickListener { moveCursorToEnd(this, it) } //输入框点击事件，改写光标在输入文字中的位置

        binding.button.setOnClickListener( //点击按钮的监听处理
            object : ThrottledClickListener() {
                override fun onViewClick(v: View) {
                    // getInt falls back to -1 when the id is absent, and check rejects that with
                    // IllegalStateException.
                    val id = requireNotNull(arguments?.getInt(EXTRA_ID, -1))
                    check(id != -1)
                    val listener = listener ?: return
                    val password = getBinding(this@PasswordFragment).passwordInput.text.toString()
                    // The lambda lets the host clear the input after it handles the entry, without
                    // needing access to the binding.
                    listener.onPasswordSubmitted(id, password) {
                        clearPassword(this@PasswordFragment)
                    }
                }
            }
        )

        val showFeedback = requireNotNull(arguments?.getBoolean(EXTRA_SHOW_FEEDBACK))
        if (showFeedback) { //是否显示反馈入口
            binding.feedbackContainer.visibility = View.VISIBLE

            binding.feedbackContainer.setOnClickListener( //点击反馈入口的监听处理
                object : ThrottledClickListener() {
                    override fun onViewClick(view: View) {
                        val time = PrefUtils.getMinorModeFeedbackTime()
                        // 60 * 60 * 1000 ms is one hour. If the last feedback was 30 minutes
                        // (1,800,000 ms) ago, the else branch shows the dialog without sending
                        // anything. A stored value of -1 always takes the request path.
                        if (time == -1L || System.currentTimeMillis() - time >= 60 * 60 * 1000L) {
                            FeedbackHelper.minorModeAutoFeedback(view.context) //1先自动提交反馈
                            sendRequest(AccountActionRequest(ClearCallback(this@PasswordFragment, view))) //2提交请求，清除未成年人模式
                        } else {
                            displayClearSuccess(this@PasswordFragment, view.context)
                        }
                    }
                }
            )
        }

        // This runs on every layout pass, including the one caused by the keyboard opening or
        // closing, which keeps the icon in step with the keyboard.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener { //全局布局监听，根据键盘是否显示调整图标
            updateIconVisibility(this)

        }
    }

    private fun showClearSuccessDialog(context: Context) {
        UUSystemAlertDialog.Builder(context).setMessage(R.string.clear_minor_mode_success).setPositiveButtonResId(R.string.confirm, null).createAndShow()
    }

    /**
     * The callback holds the fragment and the clicked view, so it can show the dialog with that
     * view's context when the response arrives.
     */
    private class ClearCallback(
        private val fragment: PasswordFragment,
        private val view: View
    ): AuthRetryListener<SimpleResponse>() {

        override fun onSuccess(response: SimpleResponse) {
            FeedbackLogger.info("MINOR", "清除未成年人模式调用成功")
            PrefUtils.initMinorModeFeedbackTime()
            displayClearSuccess(fragment, view.context)
        }

        override fun onFailure(response: FailureResponse) {
            // A "login required" status still turns minor mode off on the device, then logs the
            // user out instead of reporting an error.
            if (response.status == "login required") {
                FeedbackLogger.info("MINOR", "需要用户登录，直接清除未成年模式")
                UUToast.display(R.string.login_required)
                MinorModeManager.disableMinorMode()
                UserManager.getInstance().logout()
            } else {
                FeedbackLogger.error("MINOR", "清除未成年人模式调用失败:" + response.message)
                UUToast.display(R.string.server_data_error)
            }
        }

        override fun onError(error: VolleyError) {
            UUToast.display(R.string.network_error_retry)
        }
    }

    class PasswordTextWatcher ( //密码输入框的文字输入监听处理
        private val charViews: List<TextView>, //密码输入位数的展示
        private val masked: Boolean,
        private val fragment: PasswordFragment,
        private val cursorViews: List<View> //每一位的光标指示
    ): TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * s is the full current text, so every slot is rebuilt from scratch and start, before and
         * count are not needed.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val chars = s?.toString()?.toCharArray()
            for (i in charViews.indices) {
                charViews[i].text = chars?.getOrNull(i)?.toString() ?: ""

                if (masked) { //若为掩码
                    if (charViews[i].text.isNotEmpty()) {
                        val text = SpannableString("•")
                        // ImageSpan draws the drawable within its bounds, so the bounds are set to
                        // its intrinsic size. If the drawable is null, the plain bullet character
                        // is shown.
                        var drawable = DrawableLoader.getDrawable(fragment.requireContext(), R.drawable.shape_minor_pwd_holder)?.also {
                            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                        }
                        if (drawable != null) {
                            text.setSpan(
                                ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                                0, 1,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                        charViews[i].text = text
                    }
                }
            }

            for (cursorView in cursorViews) {
                cursorView.visibility = View.GONE
            }

            // For example, the text "12" fills slots 0 and 1, shows cursor 2 and keeps the button
            // disabled. With "1234", len is 4, no cursor is shown and the button is enabled.
            var len = s?.length ?: 0
            if (len < 4) {
                cursorViews[len].visibility = View.VISIBLE
                getBinding(fragment).button.isEnabled = false
            } else {
                getBinding(fragment).button.isEnabled = true
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
}
