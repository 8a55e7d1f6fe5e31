/*
 * Full-screen permission prompt over a heavily dimmed background, with a title, a message and up
 * to two buttons. Chainable setters fill the texts from resources and reveal buttons. Each button
 * dismisses the dialog before it calls the caller's listener. show checks whether the primary
 * button was set; if it was not, show hides it and re-anchors the secondary button to the root's
 * start edge so that button spans the freed space.
 */
package com.netease.uurouter.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.DialogPermissionBinding;

import com.netease.uurouter.StyleResources;
import com.netease.uurouter.utils.GreyModeUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.ps.framework.view.ThrottledClickListener;

import com.netease.uurouter.utils.DensityUtils;
import com.netease.uurouter.utils.DialogUtils;

public class PermissionDialog extends AppCompatDialog {
    private final DialogPermissionBinding binding;

    public PermissionDialog(Context context) {
        super(context, StyleResources.FullScreenDialog);
        if (PrefUtils.getGreyModeType().equals("all")) {
            GreyModeUtils.makeDialogGrey(this);
        }

        binding = DialogPermissionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // -1 for both sizes is MATCH_PARENT, so the window covers the screen.
        getWindow().setLayout(-1, -1);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 0.9 darkens most of what lies behind the dialog.
        layoutParams.dimAmount = 0.9f;
        getWindow().setAttributes(layoutParams);
    }

    public PermissionDialog setTitleText(int title) {
        binding.title.setText(title);
        return this;
    }

    public PermissionDialog setMessage(int message) {
        binding.desc.setText(message);
        return this;
    }

    /**
     * The primary button is the layout's negative view and the secondary one is its positive view.
     */
    public PermissionDialog setPrimaryButton(int button, ThrottledClickListener listener) {
        binding.negative.setVisibility(View.VISIBLE);
        binding.negative.setText(button);
        binding.negative.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The dialog is closed first, so the listener runs after it has closed and can
                // open another dialog.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public PermissionDialog setSecondaryButton(int button, ThrottledClickListener listener) {
        binding.positive.setVisibility(View.VISIBLE);
        binding.positive.setText(button);
        binding.positive.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    @Override
    public void show() {
        if (DialogUtils.isValid(this)) {
            // The layout change happens only at show time, so setPrimaryButton must be called
            // before show to keep both buttons. The 20 dp start margin is converted to pixels.
            if (binding.negative.getVisibility() != View.VISIBLE) {
                binding.negative.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.positive.getLayoutParams();
                layoutParams.startToStart = binding.getRoot().getId();
                layoutParams.setMarginStart(DensityUtils.dpToPx(getContext(), 20.0F));
                binding.positive.requestLayout();
            }
            super.show();
        }
    }
}
