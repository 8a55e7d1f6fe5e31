/*
 * GETs the share-image endpoint. The two constructors differ only in their query parameters.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.ShareImageResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;
import app.network.RequestParam;

public class ShareImageRequest extends SignedRequest<ShareImageResponse> {
    /**
     * Without arguments, the request fixes type to 0 and sends no id.
     */
    public ShareImageRequest(AuthRetryListener<ShareImageResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.AccountPaths.getShareImageUrl(), new RequestParam[]{new RequestParam("type", 0)}, null, listener);
    }

    /**
     * This form sends id and then type, passing the id through even when it is null.
     */
    public ShareImageRequest(int bizType, String userId, AuthRetryListener<ShareImageResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.AccountPaths.getShareImageUrl(), new RequestParam[]{new RequestParam("id", userId), new RequestParam("type", bizType)}, null, listener);
    }
}
