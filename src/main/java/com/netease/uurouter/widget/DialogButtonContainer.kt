/*
 * Lays out up to three dialog buttons in a row, or in a column when needed, and wires each one to
 * close its dialog. parse fills the slots button1, button2 and button3 in order, using a slot's
 * VISIBLE state to mark it as taken. After that, a one-shot pre-draw pass picks the orientation
 * from how many slots are shown and whether any label is cut off. Slot 1 can also run a per-second
 * countdown that clicks it automatically. That countdown lives in autoClickRunnable and
 * remainingSeconds, which cancelAutoClickCountdown resets.
 */
package com.netease.uurouter.widget

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import app.binding.DialogButtonsBinding
import com.netease.uurouter.DrawableIds
import com.ps.framework.view.ThrottledClickListener

class DialogButtonContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * autoClickTime is in milliseconds; 0 or less means no countdown.
     */
    class Button(
        internal val text: CharSequence,
        internal val autoClickTime: Long = 0,
        internal val listener: View.OnClickListener?
    )

    val binding: DialogButtonsBinding
    /**
     * When true, slot 1 (clicked by hand or automatically) leaves the dialog open; slots 2 and 3
     * ignore this flag.
     */
    private var interceptPositiveButtonAutoDismiss: Boolean = false
    private var autoClickRunnable: Runnable? = null
    /**
     * Seconds still shown on the label; it is decremented after each label update.
     */
    private var remainingSeconds = 0

    init {
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable =
            ContextCompat.getDrawable(context, DrawableIds.divider_system_alert_button)
        orientation = HORIZONTAL

        binding = DialogButtonsBinding.inflate(LayoutInflater.from(context), this)
    }

    fun setInterceptPositiveButtonAutoDismiss(interceptPositiveButtonAutoDismiss: Boolean) {
        this.interceptPositiveButtonAutoDismiss = interceptPositiveButtonAutoDismiss
    }

    /**
     * Removes the pending tick through button1, since that is where ticks are posted, and zeroes
     * the counter; it is safe to call when no countdown runs.
     */
    private fun cancelAutoClickCountdown() {
        autoClickRunnable?.let {
            binding.button1.removeCallbacks(it)
            autoClickRunnable = null
        }
        remainingSeconds = 0
    }

    override fun onDetachedFromWindow() {
        // The buttons are detached first, so the pending tick is removed through this view.
        autoClickRunnable?.let { removeCallbacks(it) }
        cancelAutoClickCountdown()
        super.onDetachedFromWindow()
    }

    /**
     * Returns false when the view has not been laid out yet (no layout) or has no lines; otherwise
     * it checks whether the last line's ellipsis starts past its first character.
     */
    private fun TextView.endsWithEllipsis(): Boolean {
        val layout = layout ?: return false
        val lastLine = layout.lineCount - 1
        return lastLine >= 0 && layout.getEllipsisStart(lastLine) > 0
    }

    /**
     * With autoClickTime set, the label comes from the countdown instead of button.text.
     */
    private fun setButton1(dialog: Dialog?, button: Button, cancel: Boolean) {
        binding.button1.visibility = View.VISIBLE

        if (button.autoClickTime > 0) {
            startButton1AutoClickCountdown(dialog, button, cancel)
        } else {
            binding.button1.text = button.text
        }

        binding.button1.setOnClickListener(object : ThrottledClickListener() {
            override fun onViewClick(v: View) {
                // Stops a running countdown so it cannot fire a second click, and restores the
                // plain label.
                cancelAutoClickCountdown()
                binding.button1.text = button.text
                button.listener?.onClick(v)
                if (!interceptPositiveButtonAutoDismiss) {
                    if (cancel) {
                        dialog?.cancel()
                    } else {
                        dialog?.dismiss()
                    }
                }
            }
        })
    }

    /**
     * Always closes the dialog after the listener, using cancel or dismiss depending on the slot.
     */
    private fun setButton2(dialog: Dialog?, button: Button, cancel: Boolean) {
        binding.button2.visibility = View.VISIBLE
        binding.button2.text = button.text
        binding.button2.setOnClickListener(object : ThrottledClickListener() {
            override fun onViewClick(v: View) {
                button.listener?.onClick(v)
                if (cancel) {
                    dialog?.cancel()
                } else {
                    dialog?.dismiss()
                }
            }
        })
    }

    /**
     * The third slot always cancels the dialog.
     */
    private fun setButton3(dialog: Dialog?, button: Button) {
        binding.button3.visibility = View.VISIBLE
        binding.button3.text = button.text
        binding.button3.setOnClickListener(object : ThrottledClickListener() {
            override fun onViewClick(v: View) {
                button.listener?.onClick(v)
                dialog?.cancel()
            }
        })
    }

    private fun startButton1AutoClickCountdown(dialog: Dialog?, button: Button, cancel: Boolean) {
        cancelAutoClickCountdown()
        // Rounds up to whole seconds with a minimum of 1. For example, 2500 ms gives 3, so the
        // label shows (3s), (2s), (1s), and the click fires about 3 s after start.
        remainingSeconds = ((button.autoClickTime + 999) / 1000).toInt().coerceAtLeast(1)

        autoClickRunnable = object : Runnable {
            override fun run() {
                if (remainingSeconds > 0) {
                    binding.button1.text = "${button.text} (${remainingSeconds}s)"
                    remainingSeconds--
                    binding.button1.postDelayed(this, 1000)
                } else {
                    triggerButton1AutoClick(dialog, button, cancel)
                }
            }
        }
        // The first tick runs right away, so the countdown label appears without a one-second
        // delay.
        autoClickRunnable?.run()
    }

    private fun triggerButton1AutoClick(dialog: Dialog?, button: Button, cancel: Boolean) {
        binding.button1.text = button.text
        button.listener?.onClick(binding.button1)
        if (!interceptPositiveButtonAutoDismiss) {
            if (cancel) {
                dialog?.cancel()
            } else {
                dialog?.dismiss()
            }
        }
        // Runs after the listener so the finished runnable and counter are cleared.
        cancelAutoClickCountdown()
    }

    /**
     * Slot 1 gets button, or else the first of button1 or button2 given. button1 never cancels;
     * button2 cancels in slot 1 or 2 and goes to slot 3 when both are taken. Calling parse again
     * adds to the slots already shown.
     */
    fun parse(
        dialog: Dialog?,
        button: Button? = null,
        button1: Button? = null,
        button2: Button? = null,
        forceVertical: Boolean = false
    ) {
        button?.let { setButton1(dialog, it, false) }

        button1?.let {
            if (binding.button1.visibility == View.VISIBLE) {
                setButton2(dialog, it, false)
            } else {
                setButton1(dialog, it, false)
            }
        }

        button2?.let {
            if (binding.button1.visibility == View.VISIBLE) {
                if (binding.button2.visibility == View.VISIBLE) {
                    setButton3(dialog, it)
                } else {
                    setButton2(dialog, it, true)
                }
            } else {
                setButton1(dialog, it, true)
            }
        }

        binding.root.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed first so the layout check runs only once.
                binding.root.viewTreeObserver.removeOnPreDrawListener(this)

                val visibleButtonList = setOf(binding.button1, binding.button2, binding.button3)
                val isAllButtonVisible = visibleButtonList.all { it.visibility == View.VISIBLE }
                val isOneOfButtonTextEllipsed =
                    visibleButtonList.any { it.endsWithEllipsis() }

                // Vertical when all three slots are shown, any label is ellipsized, or this is
                // forced; each slot is then widened to full width.
                if (isAllButtonVisible || isOneOfButtonTextEllipsed || forceVertical) {
                    orientation = VERTICAL
                    visibleButtonList.forEach {
                        val lp = it.layoutParams as LayoutParams
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                        it.layoutParams = lp
                    }
                } else {
                    orientation = HORIZONTAL
                }

                if (binding.button1.visibility == View.VISIBLE && binding.button2.visibility == View.VISIBLE) {
                    if (orientation == HORIZONTAL) {
                        // Re-adding button1 moves it to the end of the row, so in a horizontal
                        // pair it sits after button2.
                        removeView(binding.button1)
                        addView(binding.button1)
                    }
                }

                // Returning false cancels this draw pass, so the changed orientation is laid out
                // before anything is drawn.
                return false
            }
        })
    }
}
