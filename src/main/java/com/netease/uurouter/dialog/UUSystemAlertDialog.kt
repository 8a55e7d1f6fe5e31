/*
 * Builds and shows a themed system-style alert dialog, configured through a Builder with a title,
 * a message, up to three buttons, an optional check row and an optional custom view. The Builder
 * only records settings. create() builds the dialog, copies each setting onto the bound views and
 * hands the button texts and callbacks to DialogButtonContainer. Link taps in a linkable message
 * go to onLinkClick, which sends them to UUSchemeHandler or WebViewActivity. A one-shot pre-draw
 * listener, added last, widens the top gap above a single-line message shown without a title, once
 * its line count is known.
 */
package com.netease.uurouter.dialog

import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.binding.DialogUuSystemAlertBinding
import com.netease.uurouter.DrawableIds
import com.netease.uurouter.StyleResources
import com.netease.uurouter.activity.WebViewActivity
import com.netease.uurouter.utils.UUSchemeHandler
import com.netease.uurouter.utils.applyLinkStyle
import com.netease.uurouter.widget.DialogButtonContainer
import com.netease.uurouter.widget.LinkTouchMovementMethod
import com.netease.uurouter.utils.DensityUtils
import com.netease.uurouter.utils.DialogUtils
import app.codec.StringUtils2

class UUSystemAlertDialog private constructor(context: Context) : BaseDialog(context, StyleResources.Widget_AppTheme_SystemDialog) {
	/**
	 * Inflated without a parent, so binding.root becomes the whole dialog content in init; the
	 * Builder and PreDrawListener reach every view through this field.
	 */
	private val binding = DialogUuSystemAlertBinding.inflate(LayoutInflater.from(context))

	init {
		setContentView(binding.root)
	}

	private fun showMessage(msg: CharSequence) {
		binding.messageView.isVisible = true

		// Spannable text gets LinkTouchMovementMethod and is set as SPANNABLE so its clickable
		// spans receive touches; plain text is set without changing the movement method.
		if (msg is Spannable) {
			binding.messageView.movementMethod = LinkTouchMovementMethod
			binding.messageView.setText(msg, TextView.BufferType.SPANNABLE)
		} else {
			binding.messageView.text = msg
		}
	}

	/**
	 * A null title hides the title view with GONE, and PreDrawListener later tests that state
	 * before it adjusts the message spacing.
	 */
	override fun setTitle(title: CharSequence?) {
		if (title != null) {
			binding.titleView.isVisible = true
			binding.titleView.text = title
		} else {
			binding.titleView.isGone = true
		}
	}

	override fun show() {
		// When DialogUtils.isValid refuses, the dialog is silently not shown.
		if (DialogUtils.isValid(this))
			super.show()
	}

	open class Builder(private val context: Context) {
		private var title: CharSequence? = null
		private var message: CharSequence? = null

		private var positiveButton: Pair<CharSequence, View.OnClickListener?>? = null
		/**
		 * Milliseconds passed to the positive button only; 0 means no delay.
		 */
		private var buttonDelay = 0L
		private var negativeButton: Pair<CharSequence, View.OnClickListener?>? = null
		private var neutralButton: Pair<CharSequence, View.OnClickListener?>? = null

		/**
		 * Label of the check row, plus a callback whose Boolean result picks the icon drawn after
		 * each tap.
		 */
		private var checkBox: Pair<CharSequence, (() -> Boolean)?>? = null
		private var cancelable = false

		private var onShowListener: DialogInterface.OnShowListener? = null
		private var onCancelListener: DialogInterface.OnCancelListener? = null
		private var onDismissListener: DialogInterface.OnDismissListener? = null

		private var customView: View? = null
		/**
		 * Forwarded to the button container's positive-button auto-dismiss setting; false unless
		 * changed.
		 */
		private var interceptAutoDismiss = false

		private var gravity = Gravity.CENTER

		fun createAndShow(): UUSystemAlertDialog {
			val dialog = create()
			dialog.show()
			return dialog
		}

		fun create(): UUSystemAlertDialog {
			val dialog = UUSystemAlertDialog(context)

			title?.let {
				dialog.setTitle(it)
			}

			message?.let {
				dialog.showMessage(it)
			}

			// Gravity is applied even when there is no message, so the default CENTER reaches the
			// message view every time.
			dialog.binding.messageView.gravity = gravity

			// A message without a title is drawn at 16sp. For example, calling setMessage alone
			// gives 16sp, while also calling setTitle2 keeps the size from the layout.
			if (title == null && message != null)
				dialog.binding.messageView.textSize = 16.0f

			onShowListener?.let { dialog.addOnShowListener(it) }
			onCancelListener?.let { dialog.setOnCancelListener(it) }
			onDismissListener?.let { dialog.setOnDismissListener(it) }

			// Cancelable defaults to false, so the back key does not cancel the dialog unless
			// setCancelable(true) was called.
			dialog.setCancelable(cancelable)

			checkBox?.let {
				dialog.binding.ignoreView.isVisible = true
				dialog.binding.ignoreView.text = it.first
				// Each tap runs the check callback and swaps the left drawable according to its
				// result; the row stays hidden when no check box was set.
				dialog.binding.ignoreView.setOnClickListener { view ->
					updateCheckIcon(it, dialog, view)
				}
			}

			dialog.binding.buttonContainer.setInterceptPositiveButtonAutoDismiss(interceptAutoDismiss)
			// Buttons that were never set are passed as null. Only the positive button carries
			// buttonDelay, and each click forwards the view to the stored listener, which may
			// itself be null.
			dialog.binding.buttonContainer.parse(
				dialog,
				positiveButton?.let {
					DialogButtonContainer.Button(it.first, buttonDelay) { view ->
						onPositiveClick(it, this, view)
					}
				}, negativeButton?.let {
					DialogButtonContainer.Button(it.first) { view ->
						onNegativeClick(it, this, view)
					}
				}, neutralButton?.let {
					DialogButtonContainer.Button(it.first) { view ->
						onNeutralClick(it, this, view)
					}
				}
			)


			// A custom view replaces everything the message container held and fills its width,
			// with a wrap-content height.
			customView?.let {
				dialog.binding.messageContainer.removeAllViews()
				dialog.binding.messageContainer.addView(
					it,
					ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT
					)
				)
			}

			// Registered after all content is set, so the single pre-draw pass sees the final
			// title and message state.
			dialog.binding.root.viewTreeObserver.addOnPreDrawListener(PreDrawListener(dialog))

			return dialog
		}

		fun setCancelable(cancelable: Boolean): Builder = apply {
			this.cancelable = cancelable
		}

		fun setMessageResId(resId: Int): Builder {
			return setMessage(resId)
		}

		open fun setMessage(resId: Int, linkable: Boolean = false): Builder {
			val message = context.getString(resId)
			return setMessage(message, linkable)
		}

		fun setMessageText(text: String): Builder {
			return setMessage(text)
		}

		/**
		 * With linkable set to true, the text goes through applyLinkStyle with onLinkClick as the
		 * tap handler; otherwise the plain String is stored.
		 */
		open fun setMessage(text: String, linkable: Boolean = false): Builder = apply {
			this.message = text.let {
				if (linkable) applyLinkStyle(context, it, ::onLinkClick)
				else it
			}
		}

		fun setMessageLinkable(text: String, linkable: Boolean): Builder {
			return setMessage(text, linkable)
		}

		fun setGravity(gravity: Int): Builder = apply {
			this.gravity = gravity
		}

		fun setNeutralButtonResId(resId: Int, onClickListener: View.OnClickListener?): Builder {
			val text = context.getText(resId)
			return setNeutralButton(text, onClickListener)
		}

		fun setNeutralButton(text: CharSequence, onClickListener: View.OnClickListener?): Builder = apply {
			this.neutralButton = Pair(text, onClickListener)
		}

		fun setPositiveButtonResId(resId: Int, onClickListener: View.OnClickListener?): Builder {
			val text = context.getText(resId)
			return setPositiveButton(text, onClickListener)
		}

		fun setPositiveButton(text: CharSequence, onClickListener: View.OnClickListener?): Builder = apply {
			this.positiveButton = Pair(text, onClickListener)
		}

		fun setPositiveButton(resId: Int, onClickListener: View.OnClickListener?): Builder {
			return setPositiveButtonResId(resId, onClickListener)
		}

		fun setNegativeButton(resId: Int, onClickListener: View.OnClickListener?): Builder = apply {
			this.negativeButton = Pair(context.getText(resId), onClickListener)
		}

		fun setButtonDelay(delay: Long): Builder = apply {
			this.buttonDelay = delay
		}

		fun setTitleResId(resId: Int): Builder {
			val title = context.getString(resId)
			return setTitle2(title)
		}

		fun setTitle(resId: Int): Builder {
			return setTitleResId(resId)
		}

		fun setTitleText(title: CharSequence): Builder {
			return setTitle2(title)
		}

		fun setTitle2(title: CharSequence): Builder = apply {
			this.title = title
		}

		/**
		 * A true result from the callback shows ic_check_off; a false result or a missing callback
		 * shows ic_check_on. The icon is always set on the dialog's ignoreView.
		 */
		private fun updateCheckIcon(checkBox: Pair<CharSequence, (() -> Boolean)?>, dialog: UUSystemAlertDialog, v: View) {
			if (checkBox.second?.invoke() == true) {
				dialog.binding.ignoreView.setCompoundDrawablesWithIntrinsicBounds(
					DrawableIds.ic_check_off,
					0,
					0,
					0
				)
			} else {
				dialog.binding.ignoreView.setCompoundDrawablesWithIntrinsicBounds(
					DrawableIds.ic_check_on,
					0,
					0,
					0
				)
			}
		}

		private fun onPositiveClick(button: Pair<CharSequence, View.OnClickListener?>, builder: Builder, v: View) {
			button.second?.onClick(v)
		}

		private fun onNegativeClick(button: Pair<CharSequence, View.OnClickListener?>, builder: Builder, v: View) {
			button.second?.onClick(v)
		}

		private fun onNeutralClick(button: Pair<CharSequence, View.OnClickListener?>, builder: Builder, v: View) {
			button.second?.onClick(v)
		}

		/**
		 * URLs that StringUtils2.isUrl rejects are dropped. Accepted ones go to UUSchemeHandler
		 * when it supports them and otherwise open in WebViewActivity.
		 */
		private fun onLinkClick(v: View, url: String) {
			if (StringUtils2.isUrl(url)) {
				if (UUSchemeHandler.support(url)) {
					UUSchemeHandler.handle(v.context, url)
				} else {
					WebViewActivity.start(v.context, "", url)
				}
			}
		}
	}

	/**
	 * Runs before the first draw, after layout has measured the message, which is when lineCount
	 * holds a real value.
	 */
	private class PreDrawListener(private val dialog: UUSystemAlertDialog) : ViewTreeObserver.OnPreDrawListener {
		override fun onPreDraw(): Boolean {
			// Removing itself first limits the check to one frame, so later redraws never reapply
			// the margin.
			dialog.binding.root.viewTreeObserver.removeOnPreDrawListener(this)

			// goneTopMargin is the ConstraintLayout margin used while the top anchor is GONE. A
			// message of two or more lines keeps the existing gap.
			if (dialog.binding.titleView.isGone && dialog.binding.messageView.isVisible) {
				// 只有1行消息则拉开间距
				if (dialog.binding.messageView.lineCount == 1) {
					(dialog.binding.messageContainer.layoutParams as ConstraintLayout.LayoutParams).goneTopMargin =
						DensityUtils.dpToPx(dialog.binding.root.context, 28.0f)
				}
			}

			// Returning false cancels this frame's draw, so the next pass lays out with the new
			// margin.
			return false
		}
	}
}
