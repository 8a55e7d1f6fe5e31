/*
 * GETs the VIP coupons endpoint and turns two optional strings into query parameters. param1 is
 * sent as "t" and type as "type", each only when StringUtils2.isNotEmpty accepts it.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.CouponsResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import java.util.ArrayList;
import java.util.List;

import app.base.ApiEndpoints;
import app.network.RequestParam;
import app.codec.StringUtils2;

public class CouponsRequest extends SignedRequest<CouponsResponse> {
    public CouponsRequest(String param1,
                          String type,
                          AuthRetryListener<CouponsResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.AccountPaths.getVipCouponsUrl(), buildCouponParams(param1, type), null, listener);
    }

    private static RequestParam[] buildCouponParams(String param1, String type) {
        List<RequestParam> params = new ArrayList<>();
        if (StringUtils2.isNotEmpty(param1)) {
            params.add(new RequestParam("t", param1));
        }

        if (StringUtils2.isNotEmpty(type)) {
            params.add(new RequestParam("type", type));
        }

        // With both values empty, null is passed to SignedRequest instead of an empty array. With
        // only type set, for example, the array holds just the "type" entry.
        if (params.size() == 0) return null;

        RequestParam[] a = new RequestParam[0];
        return params.toArray(a);
    }

}
