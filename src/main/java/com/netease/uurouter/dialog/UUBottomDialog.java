/*
 * Bottom sheet with an optional title, an optional message, up to two action buttons and a cancel
 * button. The title and message setters reveal their views and spacers. addButton fills the first
 * hidden button slot, then the second, and throws once both are used. setCancelable also shows or
 * hides the cancel button, so that button is visible exactly when the sheet can be cancelled.
 */
package com.netease.uurouter.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netease.uurouter.utils.GreyModeUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.ps.framework.view.ThrottledClickListener;

import app.binding.BottomSheetDialogBinding;

import listener.BottomButtonClickListener;

public class UUBottomDialog extends BottomSheetDialog {
    private final BottomSheetDialogBinding binding;

    public UUBottomDialog(Context context) {
        super(context);
        if (PrefUtils.getGreyModeType().equals("all")) {
            GreyModeUtils.makeDialogGrey(this);
        }

        // Inflated with an inflater from the passed context rather than the dialog's
        // getLayoutInflater.
        binding = BottomSheetDialogBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        binding.buttonCancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                cancel();
            }
        });
    }

    public void addButton(int text, ThrottledClickListener listener) {
        addButtonWithDismiss(text, listener, true);
    }

    public void addButtonWithDismiss(int text, ThrottledClickListener listener, boolean dismiss) {
        // A slot counts as free while it is GONE. Example: the first call fills button1, the
        // second fills button2, and a third throws IllegalStateException.
        if (binding.button1.getVisibility() == View.GONE) {
            binding.button1.setVisibility(View.VISIBLE);
            binding.button1.setText(text);
            // The listener object gets the dialog, the caller's listener and the dismiss flag.
            binding.button1.setOnClickListener(new BottomButtonClickListener(this, listener, dismiss));
        } else if (binding.button2.getVisibility() == View.GONE) {
            binding.button2.setVisibility(View.VISIBLE);
            binding.button2.setText(text);
            binding.button2.setOnClickListener(new BottomButtonClickListener(this, listener, dismiss));
        } else {
            throw new IllegalStateException("Only allow up to two buttons");
        }
    }

    public void setMessage(int message) {
        setMessage(getContext().getString(message));
    }

    public void setMessage(CharSequence message) {
        // The spacers around the message are shown only once a message is set.
        binding.spaceTop.setVisibility(View.VISIBLE);
        binding.spaceBottom.setVisibility(View.VISIBLE);

        binding.desc.setVisibility(View.VISIBLE);
        binding.desc.setText(message);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // false hides the cancel button and true shows it again.
        binding.buttonCancel.setVisibility(cancelable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(int message) {
        setTitle(getContext().getString(message));
    }

    @Override
    public void setTitle(CharSequence message) {
        // Only the top spacer is shown for a title; the bottom one is left to setMessage.
        binding.spaceTop.setVisibility(View.VISIBLE);
        binding.title.setVisibility(View.VISIBLE);
        binding.title.setText(message);
    }
}
