/*
 * Builds a signed POST for the hotspot account limit check, typed as AccountLimitResponse, with
 * its outcome going to the AuthRetryListener.
 */
package request;

import com.android.volley.Request;
import com.netease.uurouter.model.response.AccountLimitResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.base.ApiEndpoints;

public final class AccountLimitRequest extends SignedRequest<AccountLimitResponse> {

    public AccountLimitRequest(List<String> gids, AuthRetryListener<AccountLimitResponse> listener) throws JSONException {
        // A POST of the boosted games' gids to the hotspot limit check.
        super(Request.Method.POST, ApiEndpoints.HotspotPaths.getHotspotAccLimitUrl(), null, new JSONObject().put("gids", new JSONArray(gids)).toString(), listener);
    }
}
