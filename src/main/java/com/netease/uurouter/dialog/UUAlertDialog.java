/*
 * General alert dialog with a title line, a message that can grow and hold links, a replaceable
 * content container and up to three buttons, set up through chainable setters. The layout is
 * inflated once and set through super.setContentView, because the overridden setContentView
 * variants put views into the inner container instead. On the first draw after show, a one-shot
 * pre-draw listener left-aligns a multi-line message unless keepCentered is set. It also stacks
 * the buttons vertically at full width when all three are visible or any label is cut off. show
 * and dismiss do nothing when DialogUtils.isValid rejects the dialog.
 */
package com.netease.uurouter.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import app.binding.DialogUuAlertBinding;

import com.netease.uurouter.StringResources;
import com.netease.uurouter.StyleResources;
import com.netease.uurouter.model.ErrorCode;
import com.netease.uurouter.utils.GreyModeUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.ps.framework.view.ThrottledClickListener;

import com.netease.uurouter.utils.DialogUtils;

public class UUAlertDialog extends AppCompatDialog {

    private final DialogUuAlertBinding binding;
    /**
     * Holds the flag from the last appendText overload that takes one; the other overloads leave
     * the earlier value.
     */
    private boolean keepCentered;

    public UUAlertDialog(Context context) {
        super(context, StyleResources.Widget_AppTheme_Dialog);
        if (PrefUtils.getGreyModeType().equals("all")) {
            GreyModeUtils.makeDialogGrey(this);
        }

        binding = DialogUuAlertBinding.inflate(getLayoutInflater());
        // super is needed here because the overridden setContentView would clear the container and
        // add the root inside itself.
        super.setContentView(binding.getRoot());

        binding.messageView.setHighlightColor(Color.TRANSPARENT);
        binding.messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Checks only the last line: an ellipsis count above 0 there means the label was cut off. A
     * view not laid out yet has a null layout and counts as not ellipsized.
     */
    private boolean isEllipsized(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each view must already have layout params, because their width is changed in place.
     */
    private void setFullWidth(View... views) {
        for (View view : views) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void dismiss() {
        if (DialogUtils.isValid(this)) {
            super.dismiss();
        }
    }

    public UUAlertDialog setMessage(int msg) {
        return setMessage(getContext().getText(msg));
    }

    /**
     * The text goes into the title view, and null hides it; the message body is filled by
     * appendText.
     */
    public UUAlertDialog setMessage(CharSequence msg) {
        if (msg == null) {
            binding.titleView.setVisibility(View.GONE);
            return this;
        }
        binding.titleView.setVisibility(View.VISIBLE);
        binding.titleView.setText(msg);
        return this;
    }

    @SuppressLint("SetTextI18n")
    public UUAlertDialog setErrorCode(ErrorCode errorCode) {
        binding.titleView.setVisibility(View.VISIBLE);
        // Formats the code into the placeholder string and strips newlines, so the result renders
        // as a single line.
        binding.titleView.setText(getContext().getString(StringResources.error_code_placeholder, errorCode.errorCode).replace("\n", ""));
        return this;
    }

    public UUAlertDialog appendText(int stringResId) {
        return appendText(getContext().getText(stringResId));
    }

    public UUAlertDialog appendText(int stringResId, boolean keepCentered) {
        this.keepCentered = keepCentered;
        return appendText(getContext().getText(stringResId));
    }

    public UUAlertDialog appendText(CharSequence text) {
        // append adds to the current text instead of replacing it, so repeated calls build the
        // message in order.
        binding.messageView.append(text);
        return this;
    }

    public UUAlertDialog appendText(CharSequence text, boolean keepCentered) {
        this.keepCentered = keepCentered;
        binding.messageView.append(text);
        return this;
    }

    public UUAlertDialog setPositiveButton(int textId, ThrottledClickListener listener) {
        return setPositiveButton(getContext().getText(textId), listener);
    }

    /**
     * The positive button is the layout's negativeView. Unlike the other two buttons, it closes
     * with cancel, so a cancel listener also fires.
     */
    public UUAlertDialog setPositiveButton(CharSequence text, ThrottledClickListener listener) {
        binding.negativeView.setVisibility(View.VISIBLE);
        binding.negativeView.setText(text);
        binding.negativeView.setOnClickListener(
                new ThrottledClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        cancel();
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                }
        );
        return this;
    }

    public UUAlertDialog setNegativeButton(int textId, ThrottledClickListener listener) {
        return setNegativeButton(getContext().getText(textId), listener);
    }

    /**
     * The negative button is the layout's neutralView; it dismisses before it calls the listener.
     */
    public UUAlertDialog setNegativeButton(CharSequence text, ThrottledClickListener listener) {
        binding.neutralView.setVisibility(View.VISIBLE);
        binding.neutralView.setText(text);
        binding.neutralView.setOnClickListener(
                new ThrottledClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                }
        );
        return this;
    }

    public UUAlertDialog setNeutralButton(int textId, ThrottledClickListener listener) {
        return setNeutralButton(getContext().getText(textId), listener);
    }

    /**
     * The neutral button is the layout's positiveView; it dismisses before it calls the listener.
     */
    public UUAlertDialog setNeutralButton(CharSequence text, ThrottledClickListener listener) {
        binding.positiveView.setVisibility(View.VISIBLE);
        binding.positiveView.setText(text);
        binding.positiveView.setOnClickListener(
                new ThrottledClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                }
        );
        return this;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Only forwards to the superclass.
        super.setCancelable(cancelable);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Clearing first makes each call replace the content rather than stack it. Inflating with
        // a null parent means the root's layout_ attributes from XML are not applied.
        binding.container.removeAllViews();
        View inflateView = View.inflate(getContext(), layoutResId, null);
        binding.container.addView(inflateView);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        binding.container.removeAllViews();
        binding.container.addView(view, params);
    }

    @Override
    public void setContentView(View view) {
        binding.container.removeAllViews();
        binding.container.addView(view);
    }

    @Override
    public void show() {
        // Added before super.show so it runs on the first pre-draw after layout, when line counts
        // and ellipses are known. Each show call adds a new listener, and each listener removes
        // itself on its first run.
        binding.messageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        binding.messageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Example: a two-line message with keepCentered false becomes
                        // start-aligned, while a one-line message keeps its layout gravity.
                        if (binding.messageView.getLineCount() > 1 && !keepCentered) {
                            binding.messageView.setGravity(Gravity.START);
                        }
                        boolean allInOneLine = binding.neutralView.getVisibility() == View.VISIBLE
                                && binding.negativeView.getVisibility() == View.VISIBLE
                                && binding.positiveView.getVisibility() == View.VISIBLE;
                        boolean fullWidth = isEllipsized(binding.neutralView) || isEllipsized(binding.negativeView) || isEllipsized(binding.positiveView);
                        // Stack the buttons vertically when all three are shown or a label is cut off
                        if (allInOneLine || fullWidth) {
                            // removeAllViews also drops noActionView if it was there, and it is
                            // added back only when visible. Adding positive, neutral and negative
                            // in that order sets the stack from top to bottom.
                            binding.buttonContainer.removeAllViews();
                            binding.buttonContainer.setOrientation(LinearLayout.VERTICAL);
                            binding.buttonContainer.addView(binding.positiveView);
                            binding.buttonContainer.addView(binding.neutralView);
                            binding.buttonContainer.addView(binding.negativeView);

                            setFullWidth(binding.positiveView, binding.neutralView, binding.negativeView);

                            if (binding.noActionView.getVisibility() == View.VISIBLE) {
                                binding.buttonContainer.addView(binding.noActionView);
                                setFullWidth(binding.noActionView);
                            }
                        }
                        // Returning false cancels this frame's drawing, so the next pass draws the
                        // new arrangement.
                        return false;
                    }
                }
        );

        if (DialogUtils.isValid(this)) {
            super.show();
        }
    }
}
