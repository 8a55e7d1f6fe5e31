/*
 * Builds a signed GET to the setting-list endpoint with a single type query parameter and no body.
 */
package app.request;

import com.android.volley.Request;
import com.netease.uurouter.model.response.welrotix.WelroTixSettingListResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;
import com.netease.uurouter.welrotix.WelroTixLibraries;

import java.util.Locale;

import app.base.ApiEndpoints;
import app.network.RequestParam;

/**
 * The saved accelerator settings of the signed-in user for one kind of accelerator.
 */
public class WelroTixSettingListRequest extends SignedRequest<WelroTixSettingListResponse> {

    public WelroTixSettingListRequest(WelroTixLibraries.WelroTixType type, AuthRetryListener<WelroTixSettingListResponse> listener) {
        super(Request.Method.GET, ApiEndpoints.WelroTixPaths.getSettingListUrl(),
                new RequestParam[]{new RequestParam("type", type.name().toLowerCase(Locale.ROOT))}, null, listener);
    }
}
