/*
 * Builds a signed POST to the upload-setting endpoint with no query parameters; the body is the
 * setting serialised to JSON by JsonHelper.
 */
package app.request;

import com.android.volley.Request;
import com.netease.uurouter.model.WelroTixSetting;
import com.netease.uurouter.model.response.welrotix.UploadWelroTixSettingResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import app.base.ApiEndpoints;
import app.network.JsonHelper;

/**
 * Saves one accelerator setting (its ssid, passphrase and band) for the signed-in user.
 */
public class UploadWelroTixSettingRequest extends SignedRequest<UploadWelroTixSettingResponse> {

    public UploadWelroTixSettingRequest(WelroTixSetting setting, AuthRetryListener<UploadWelroTixSettingResponse> listener) {
        // Arguments go to SignedRequest as method, URL, query parameters, body and listener; the
        // listener gets the parsed UploadWelroTixSettingResponse.
        super(Request.Method.POST, ApiEndpoints.WelroTixPaths.getUploadSettingUrl(), null, new JsonHelper().toJson(setting), listener);
    }
}
