/*
 * Passes the result of the config request sent by BoostManager.requestAccConfig back to the
 * manager. A response goes to handleAccResponse, which validates it and starts node probing. A
 * network error shows the ACCREQUEST_FAILED dialog; its retry button reruns the flow and its
 * cancel restores the network and ends the boost.
 */
package com.netease.uurouter.vpn;

import com.android.volley.VolleyError;
import com.netease.uurouter.model.ErrorCode;
import com.netease.uurouter.model.response.rn.AccResponse;
import com.netease.uurouter.network.base.RNResponseListener;

class BoostManager$AccCallback extends RNResponseListener<AccResponse> {
    final BoostManager manager;

    BoostManager$AccCallback(BoostManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(AccResponse accResponse) {
        this.manager.handleAccResponse(accResponse);
    }

    @Override
    public void onError(VolleyError volleyError) {
        this.manager.showRetryErrorDialog(ErrorCode.ACCREQUEST_FAILED,
                new BoostManager$AccCallback$RetryClickListener(this),
                dialogInterface -> this.manager.restoreNetworkAndExit());
    }
}
