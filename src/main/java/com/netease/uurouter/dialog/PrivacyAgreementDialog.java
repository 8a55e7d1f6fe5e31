/*
 * Builds the whole dialog UI in the constructor from a view binding and fills its text with the
 * two agreement values from saved preferences. Accepting dismisses the dialog, then runs the
 * listener set through setOnAcceptListener if there is one.
 */
package com.netease.uurouter.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import app.binding.PrivacyAgreementDialogBinding;

import com.netease.uurouter.R;
import com.netease.uurouter.StyleResources;
import com.netease.uurouter.model.Agreements;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UriUtilsKt;
import com.ps.framework.view.ThrottledClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Asks the user to accept the service agreement and privacy policy. Declining closes the hosting
 * activity, since the app can't be used without accepting.
 */
public class PrivacyAgreementDialog extends AppCompatDialog {
    private final PrivacyAgreementDialogBinding binding;
    private Function0<Unit> onAcceptListener;

    public PrivacyAgreementDialog(Activity activity) {
        super(activity, StyleResources.Widget_AppTheme_Dialog_Privacy);
        binding = PrivacyAgreementDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Neither back nor an outside tap closes it, so the two buttons are the only ways out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Agreements agreements = PrefUtils.getAgreements();
        binding.title.setText(R.string.privacy_agreement_title);
        // The saved service and privacy values fill the string's two placeholders before the text
        // is set as links.
        UriUtilsKt.setLinkText(binding.content, activity.getString(R.string.privacy_agreement_content,
                agreements.getService(), agreements.getPrivacy()));
        // A tapped link then shows no coloured background.
        binding.content.setHighlightColor(Color.TRANSPARENT);

        binding.positive.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Dismiss runs first; with no listener set, accepting only closes the dialog.
                dismiss();
                if (onAcceptListener != null) {
                    onAcceptListener.invoke();
                }
            }
        });
        binding.close.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View v) {
                dismiss();
                // Finishes the activity that was passed to the constructor, not only the dialog.
                activity.finish();
            }
        });
    }

    public void setOnAcceptListener(Function0<Unit> listener) {
        onAcceptListener = listener;
    }
}
