/*
 * Cancelable dialog with a close control, a message that can hold links, and one configurable
 * button, set up in a chainable style. The constructor inflates the layout and wires the close
 * control to cancel. setMessage and setButton then fill the views and return the dialog, so calls
 * can be chained before show. Back press cancels the dialog, but touches outside it do not.
 */
package com.netease.uurouter.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import app.binding.DialogGorgeousBinding;

import com.netease.uurouter.StyleResources;
import com.netease.uurouter.utils.GreyModeUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.ps.framework.view.ThrottledClickListener;

public class GorgeousDialog extends AppCompatDialog {

    private final DialogGorgeousBinding binding;

    public GorgeousDialog(Context context) {
        super(context, StyleResources.Widget_AppTheme_Dialog_Gorgeous);
        if (PrefUtils.getGreyModeType().equals("all")) {
            GreyModeUtils.makeDialogGrey(this);
        }

        binding = DialogGorgeousBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // LinkMovementMethod makes clickable spans in the message respond to taps, and the
        // transparent highlight hides the tint a tapped link would otherwise show.
        binding.content.setMovementMethod(LinkMovementMethod.getInstance());
        binding.content.setHighlightColor(Color.TRANSPARENT);

        binding.close.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Uses cancel rather than dismiss, so a cancel listener, if one is set, also
                // fires.
                cancel();
            }
        });
    }

    public GorgeousDialog setMessage(int resId) {
        return setMessage(getContext().getString(resId));
    }

    public GorgeousDialog setMessage(CharSequence message) {
        binding.content.setText(message);
        return this;
    }

    public GorgeousDialog setButton(int resId, boolean dismissAfterClick, DialogInterface.OnClickListener callback) {
        return setButton(getContext().getString(resId), dismissAfterClick, callback);
    }

    /**
     * A later call replaces the earlier text and listener. The callback gets 0 as its which
     * argument and runs before the optional dismiss, so the dialog is still showing when it runs.
     */
    public GorgeousDialog setButton(CharSequence button, boolean dismissAfterClick, DialogInterface.OnClickListener callback) {
        binding.positive.setText(button);
        binding.positive.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (callback != null) {
                    callback.onClick(GorgeousDialog.this, 0);
                }
                if (dismissAfterClick) {
                    dismiss();
                }
            }
        });
        return this;
    }
}
