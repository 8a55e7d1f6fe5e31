package com.netease.uurouter.vpn;

import com.android.volley.VolleyError;
import com.netease.uurouter.model.ErrorCode;
import com.netease.uurouter.model.response.rn.AccResponse;
import com.netease.uurouter.network.base.RNResponseListener;

/**
 * Handles the full config request. Success goes to handleAccResponse, and an error shows a dialog
 * offering a retry.
 */
class BoostManager$AccCallback extends RNResponseListener<AccResponse> {
    final BoostManager this$0;

    BoostManager$AccCallback(BoostManager manager) {
        this.this$0 = manager;
    }

    @Override
    public void onSuccess(AccResponse accResponse) {
        this.this$0.handleAccResponse(accResponse);
    }

    @Override
    public void onError(VolleyError volleyError) {
        // Cancelling the dialog tears the flow down.
        this.this$0.showRetryErrorDialog(ErrorCode.ACCREQUEST_FAILED,
                new BoostManager$AccCallback$RetryClickListener(this),
                dialogInterface -> this.this$0.restoreNetworkAndExit());
    }
}
