/*
 * Copies the views of a NewPhoneActivity layout into the activity's fields and later releases
 * them. The constructor finds each view by resource id under the given source view and assigns it.
 * Unbind clears the target reference and then every field, so the activity drops its view
 * references. Construction comes first, and unbind may run only once per instance.
 */
package com.netease.uurouter.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.uurouter.R;

public class NewPhoneActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind and is null afterwards, which is how a repeated unbind
     * is detected.
     */
    private NewPhoneActivity target;

    public NewPhoneActivity_ViewBinding(NewPhoneActivity target, View source) {
        this.target = target;

        // A required lookup throws IllegalStateException naming the quoted field if the id is
        // absent from source, so a layout missing any of these ids fails here rather than later as
        // a null field.
        target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
        target.mTip = Utils.findRequiredView(source, R.id.tip, "field 'mTip'");
        // The AsType variant also casts to the given class, so a view of the wrong widget type
        // fails during binding.
        target.mWarning = Utils.findRequiredViewAsType(source, R.id.warning, "field 'mWarning'", TextView.class);
        target.mVerifyEdit = Utils.findRequiredViewAsType(source, R.id.verify_edit, "field 'mVerifyEdit'", EditText.class);
        target.mVerifyClear = Utils.findRequiredView(source, R.id.verify_clear, "field 'mVerifyClear'");
        target.mSendBySms = Utils.findRequiredViewAsType(source, R.id.send_by_sms, "field 'mSendBySms'", Button.class);
        target.mSendByPhone = Utils.findRequiredViewAsType(source, R.id.send_by_phone, "field 'mSendByPhone'", Button.class);
        target.mNewPhoneButton = Utils.findRequiredView(source, R.id.new_phone_number, "field 'mNewPhoneButton'");
        target.mLoading = Utils.findRequiredView(source, R.id.loading, "field 'mLoading'");
        target.mVerifyFeedback = Utils.findRequiredView(source, R.id.verify_code_feedback, "field 'mVerifyFeedback'");
        target.mNewPhoneArea = Utils.findRequiredViewAsType(source, R.id.new_phone_area, "field 'mNewPhoneArea'", TextView.class);
        target.mNewPhoneEdit = Utils.findRequiredViewAsType(source, R.id.new_phone_edit, "field 'mNewPhoneEdit'", EditText.class);
        target.mNewPhoneClear = Utils.findRequiredView(source, R.id.new_phone_clear, "field 'mNewPhoneClear'");
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
        NewPhoneActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so a second call throws instead of silently
        // nulling fields again.
        this.target = null;

        target.mRoot = null;
        target.mTip = null;
        target.mWarning = null;
        target.mVerifyEdit = null;
        target.mVerifyClear = null;
        target.mSendBySms = null;
        target.mSendByPhone = null;
        target.mNewPhoneButton = null;
        target.mLoading = null;
        target.mVerifyFeedback = null;
        target.mNewPhoneArea = null;
        target.mNewPhoneEdit = null;
        target.mNewPhoneClear = null;
        target.mScrollView = null;
    }
}
