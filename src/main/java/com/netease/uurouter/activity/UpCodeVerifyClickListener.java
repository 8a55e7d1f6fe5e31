/*
 * Opens UpCodeVerifyActivity for the current mode and waits for its result. If the verified number
 * matches the one in use, it fills in the code and clicks the confirm button so the normal verify
 * or bind flow runs; otherwise it shows a tip saying which number to use.
 */
package com.netease.uurouter.activity;

import android.view.View;

import com.netease.uurouter.StringResources;
import com.netease.uurouter.widget.UUToast;
import com.ps.framework.view.ThrottledClickListener;

class UpCodeVerifyClickListener extends ThrottledClickListener {

    final EditPhoneActivity activity;

    UpCodeVerifyClickListener(EditPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onViewClick(View v) {
        UpCodeVerifyClickListener self = this;
        UpCodeVerifyActivity.VerifyResultCallback callback = response -> {
            String phone = self.activity.editable ? self.activity.binding.myPhoneNumber.getText().toString() : self.activity.userInfo.mobile;
            // In editable mode the number typed in the field is compared, otherwise the stored
            // number, so a code for a different number is not submitted.
            if (response.mobile.equals(phone)) {
                self.activity.binding.verifyEdit.setText(response.code);
                self.activity.binding.changePhoneNumber.performClick();
            } else {
                if (self.activity.editable) {
                    UUToast.display(StringResources.use_new_phone_number_tips);
                } else {
                    UUToast.display(StringResources.use_old_phone_number_tips);
                }
            }
        };
        // Category 2 asks for a code for the new number and 1 for the stored one, matching the
        // categories used when sending an SMS code.
        int codeCategory = self.activity.editable ? 2 : 1;
        UpCodeVerifyActivity.start(self.activity.getActivityContext(), codeCategory, callback);
    }

}
