/*
 * Handles the response to a send-code request from EditPhoneActivity. On success it stores an
 * absolute lock deadline under the key for its code type and restarts the activity's countdown. On
 * error or failure it shows a message and enables sending again through setSendEnabled(false). It
 * writes the activity's fields directly, including sendCount.
 */
package com.netease.uurouter.activity;

import android.view.View;

import com.android.volley.VolleyError;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.dialog.AccountUsageDialog;
import com.netease.uurouter.model.response.CodeResponse;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.MainThreadUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.widget.UUToast;

import util.NetworkErrorChecker;

class SendCodeCallback extends AuthRetryListener<CodeResponse> {

    final EditPhoneActivity activity;
    final int codeType;

    SendCodeCallback(EditPhoneActivity activity, int codeType) {
        this.activity = activity;
        this.codeType = codeType;
    }

    @Override
    public void onSuccess(CodeResponse response) {
        // The lock period is added to the current time to get an absolute deadline, which
        // startCountDown later compares with the clock; for example, 60000 becomes now + 60 s.
        // Code types other than 1 and 2 store no deadline.
        long lockPeriod = System.currentTimeMillis() + response.lockPeriod;
        if (codeType == 2) {
            PrefUtils.saveCodeAvailableTime(0, "new_phone", lockPeriod);
        } else if (codeType == 1) {
            PrefUtils.saveCodeAvailableTime(0, "old_phone", lockPeriod);
        }
        activity.startCountDown();
        activity.binding.verifyEdit.requestFocus();
        activity.sendCount++;
        SendCodeCallback self = this;
        // The alternative verification button appears 3 seconds after a successful send.
        MainThreadUtils.post(() -> self.activity.binding.upcodeVerify.setVisibility(View.VISIBLE), 3_000L);
    }

    @Override
    public void onError(VolleyError error) {
        error.printStackTrace();
        if (NetworkErrorChecker.isNetworkError(error)) {
            UUToast.display(StringResources.network_error_retry);
        } else {
            UUToast.display(StringResources.unknown_error);
        }
        activity.setSendEnabled(false);
    }

    @Override
    public void onFailure(FailureResponse response) {
        // If the server attached an alert to the code response, a dialog shows it; otherwise the
        // failure message is shown as a toast.
        if (response.getOriginResponse() != null && response.getOriginResponse() instanceof CodeResponse) {
            CodeResponse codeResponse = (CodeResponse) response.getOriginResponse();
            if (codeResponse.alert == null) {
                UUToast.display(response.message);
            } else {
                AccountUsageDialog dialog = new AccountUsageDialog(activity, codeResponse.alert, null, null);
                dialog.show();
            }
        } else {
            UUToast.display(response.message);
        }
        activity.setSendEnabled(false);
        // Failed attempts are counted too, so the next request carries a higher sendCount.
        activity.sendCount++;
    }
}
