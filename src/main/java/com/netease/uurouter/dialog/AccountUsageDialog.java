/*
 * Builds a non-cancelable dialog from an Alert: the title and message fill two text views, an
 * optional positive button runs its callback and then closes the dialog, and an optional negative
 * button passes its URI to the scheme handler and runs its callback. When the alert has no
 * negative action, the negative button is hidden and the positive button is stretched to the
 * layout's end edge. Grey styling is applied when the stored grey mode type is "all".
 */
package com.netease.uurouter.dialog;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.AccountUsageDialogBinding;

import com.netease.uurouter.StyleResources;
import com.netease.uurouter.model.Alert;
import com.netease.uurouter.utils.GreyModeUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UUSchemeHandler;

public class AccountUsageDialog extends AppCompatDialog {
    public AccountUsageDialog(Context context, Alert alert, Runnable onPositive, Runnable onNegative) {
        super(context, StyleResources.Widget_AppTheme_Dialog_AccountException);
        if (PrefUtils.getGreyModeType().equals("all")) {
            GreyModeUtils.makeDialogGrey(this);
        }

        AccountUsageDialogBinding binding = AccountUsageDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Back press and outside touches cannot close it, so it closes through the positive button
        // or through code such as the callbacks.
        setCancelable(false);

        binding.title.setText(alert.title);
        binding.desc.setText(alert.message);

        if (alert.positive != null) {
            binding.positive.setText(alert.positive.text);
            binding.positive.setOnClickListener(v -> {
                if (onPositive != null) {
                    onPositive.run();
                }
                dismiss();
            });
        }

        if (alert.negative != null) {
            binding.negative.setText(alert.negative.text);
            // Unlike the positive handler, this one never dismisses, so the dialog stays up after
            // the URI is handled unless onNegative closes it.
            binding.negative.setOnClickListener(v -> {
                UUSchemeHandler.handle(v.getContext(), alert.negative.uri);
                if (onNegative != null) {
                    onNegative.run();
                }
            });
        } else{
            // Anchoring the positive button's end to the root lets it take the space left by the
            // hidden negative button, and requestLayout applies the changed params.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)binding.positive.getLayoutParams();
            layoutParams.endToEnd = binding.getRoot().getId();
            binding.negative.setVisibility(View.GONE);
            binding.positive.requestLayout();
        }
    }
}
