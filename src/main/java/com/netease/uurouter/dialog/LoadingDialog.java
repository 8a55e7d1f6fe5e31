/*
 * Progress dialog that can block user dismissal and can stay on screen for a minimum time. show
 * records an elapsed-realtime start. dismissAfterMinimum compares the time since that start with
 * minDuration, then either closes at once or posts the close for the remaining time, and runs the
 * callback after closing. show, dismiss and setMessage do nothing when DialogUtils.isValid rejects
 * the dialog.
 */
package com.netease.uurouter.dialog;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.LayoutRes;
import com.netease.uurouter.StyleResources;
import com.netease.uurouter.utils.GreyModeUtils;
import com.netease.uurouter.utils.MainThreadUtils;
import com.netease.uurouter.utils.PrefUtils;

import kotlin.Unit;

import java.util.Objects;

import com.netease.uurouter.utils.DialogUtils;

import kotlin.jvm.functions.Function0;

public class LoadingDialog extends AppCompatDialog {
    /**
     * Minimum visible time in milliseconds; it stays 0 unless the second constructor is used, and
     * then dismissAfterMinimum always closes at once.
     */
    private int minDuration;
    /**
     * Set only in show. Before the first show it is 0, so timeDiff is the whole time since boot
     * and the close happens at once.
     */
    private long startTime;

    public LoadingDialog(Context context, boolean blocking) {
        super(context, StyleResources.Widget_AppTheme_Dialog_Blocking);
        if (PrefUtils.getGreyModeType().equals("all")) {
            GreyModeUtils.makeDialogGrey(this);
        }
        setContentView(LayoutRes.dialog_loading);

        // The back callback is enabled only for non-blocking dialogs, and there it cancels.
        // Blocking dialogs also call setCancelable(false) below.
        getOnBackPressedDispatcher().addCallback(
                new OnBackPressedCallback(!blocking) {
                    @Override
                    public void handleOnBackPressed() {
                        cancel();
                    }
                }
        );

        if (blocking) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }


    public LoadingDialog(Context context, int minimumDurationMillis) {
        // This constructor always makes a blocking dialog.
        this(context, true);
        minDuration = minimumDurationMillis;
    }

    // Keeps the dialog visible for at least minDuration before dismissing and running the callback
    public void dismissAfterMinimum(Function0<Unit> callback) {
        long timeDiff = SystemClock.elapsedRealtime() - startTime;
        // Example: minDuration 1500 and shown 400 ms ago gives timeDiff 400, so the dismiss and
        // callback are posted 1100 ms later.
        if (timeDiff >= minDuration) {
            dismiss();
            callback.invoke();
        } else {
            MainThreadUtils.post(() -> {
                dismiss();
                callback.invoke();
            }, minDuration - timeDiff);
        }
    }

    @Override
    public void dismiss() {
        if (DialogUtils.isValid(this)) {
            super.dismiss();
        }
    }

    public void setMessage(String message) {
        if (DialogUtils.isValid(this)) {
            TextView textView = findViewById(IdRes.text);
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(message);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window takes the full width
                // once the text line appears.
                Objects.requireNonNull(getWindow()).setLayout(-1, -2);
            }
        }
    }

    @Override
    public void show() {
        if (DialogUtils.isValid(this)) {
            startTime = SystemClock.elapsedRealtime();
            super.show();
        }
    }
}
