/*
 * Cancelable success dialog with a close control, a title, a message that can hold links, and one
 * button, set up through chainable setters. The close control cancels the dialog. The button runs
 * its callback and, through setButton, then dismisses. show and dismiss do nothing when
 * DialogUtils.isValid returns false. Back press cancels the dialog, but touches outside it do not.
 */
package com.netease.uurouter.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import app.binding.DialogSuccessBinding;

import com.netease.uurouter.StyleResources;
import com.netease.uurouter.utils.GreyModeUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.ps.framework.view.ThrottledClickListener;

import com.netease.uurouter.utils.DialogUtils;

public class SuccessDialog extends AppCompatDialog {
    private final DialogSuccessBinding binding;

    public SuccessDialog(Context context) {
        super(context, StyleResources.Widget_AppTheme_Dialog_Gorgeous);
        if (PrefUtils.getGreyModeType().equals("all")) {
            GreyModeUtils.makeDialogGrey(this);
        }

        binding = DialogSuccessBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // Lets clickable spans in the message respond to taps, with no highlight tint on the
        // tapped link.
        binding.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        binding.contentView.setHighlightColor(Color.TRANSPARENT);

        binding.closeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                cancel();
            }
        });
    }

    public SuccessDialog setMessage(CharSequence message) {
        binding.contentView.setText(message);
        return this;
    }

    public SuccessDialog setButton(CharSequence button, DialogInterface.OnClickListener callback) {
        // Shortcut that always dismisses after the callback.
        return setButtonWithDismiss(button, true, callback);
    }

    @Override
    public void dismiss() {
        if (DialogUtils.isValid(this)) {
            super.dismiss();
        }
    }

    /**
     * The callback gets 0 as which. When dismiss is false the dialog stays open after the click,
     * and a later call replaces the text and listener.
     */
    public SuccessDialog setButtonWithDismiss(CharSequence button, boolean dismiss, DialogInterface.OnClickListener callback) {
        binding.positiveButton.setText(button);
        binding.positiveButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (callback != null) {
                    callback.onClick(SuccessDialog.this, 0);
                }
                if (dismiss) {
                    dismiss();
                }
            }
        });
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the window title and the layout's own title view in step.
        super.setTitle(title);
        binding.titleView.setText(title);
    }

    @Override
    public void show() {
        if (DialogUtils.isValid(this)) {
            super.show();
        }
    }
}
