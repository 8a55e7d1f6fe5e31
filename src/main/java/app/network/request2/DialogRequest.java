/*
 * GETs the dialog endpoint through SignedRequest without parameters or body and hands the parsed
 * DialogResponse to the listener.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.DialogResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;

public final class DialogRequest extends SignedRequest<DialogResponse> {

    public DialogRequest(AuthRetryListener<DialogResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.AccountPaths.getDialogUrl(), null, null, listener);
    }
}
