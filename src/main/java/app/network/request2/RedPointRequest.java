/*
 * GETs red-point state, sending one query parameter per non-empty argument. The keys are fixed:
 * feedback to t_feedback, notice to t_notice, toolbox to t_box_setting, vip to t_vip, myToolBox to
 * t_toolbox and tMy to t_my.
 */
package app.network.request2;

import android.text.TextUtils;

import com.android.volley.Request;
import com.netease.uurouter.model.response.RedPointResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import java.util.ArrayList;
import java.util.List;

import app.base.ApiEndpoints;
import app.network.RequestParam;

public class RedPointRequest extends SignedRequest<RedPointResponse> {
    public RedPointRequest(String feedback,
                           String notice,
                           String toolbox,
                           String vip,
                           String myToolBox,
                           String tMy,
                           AuthRetryListener<RedPointResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.AccountPaths.getRedpointUrl(), buildRedPointParams(feedback, notice, toolbox, vip, myToolBox, tMy), null, listener);
    }

    private static RequestParam[] buildRedPointParams(String feedback, String notice, String toolbox,
                                                      String vip, String myToolBox, String tMy) {
        List<RequestParam> params = new ArrayList<>();
        // TextUtils.isEmpty treats null and "" alike, so either one skips the key. For example,
        // feedback "5" with every other argument null yields only t_feedback=5. The array follows
        // the order of these checks.
        if (!TextUtils.isEmpty(feedback)) {
            params.add(new RequestParam("t_feedback", feedback));
        }
        if (!TextUtils.isEmpty(notice)) {
            params.add(new RequestParam("t_notice", notice));
        }

        if (!TextUtils.isEmpty(toolbox)) {
            params.add(new RequestParam("t_box_setting", toolbox));
        }

        if (!TextUtils.isEmpty(vip)) {
            params.add(new RequestParam("t_vip", vip));
        }

        if (!TextUtils.isEmpty(myToolBox)) {
            params.add(new RequestParam("t_toolbox", myToolBox));
        }

        if (!TextUtils.isEmpty(tMy)) {
            params.add(new RequestParam("t_my", tMy));
        }

        // When every argument is empty, the builder returns null rather than an empty array.
        if (params.size() == 0) return null;

        RequestParam[] a = new RequestParam[0];
        return params.toArray(a);
    }
}
