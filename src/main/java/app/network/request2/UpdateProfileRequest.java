/*
 * POSTs profile changes to the account info endpoint. UserInfoFetchRequest reads the same URL with
 * GET.
 */
package app.network.request2;

import com.android.volley.Request;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ApiEndpoints;

public class UpdateProfileRequest extends SignedRequest<UserInfoResponse> {
    public UpdateProfileRequest(String avatarInfo,
                                String nameInfo,
                                AuthRetryListener<UserInfoResponse> listener) {
        super(Request.Method.POST, ApiEndpoints.AccountPaths.getAccountInfoUrl(), null, buildProfileBody(avatarInfo, nameInfo), listener);
    }

    private static String buildProfileBody(String avatarInfo, String nameInfo) {
        JSONObject vipObj = new JSONObject();
        try {
            // Each field is sent only when non-null, so a caller can change the avatar or nickname
            // alone. With both null the body is "{}", and an empty string still counts as a value
            // and is sent.
            if (avatarInfo != null) vipObj.put("avatar", avatarInfo);
            if (nameInfo != null) vipObj.put("nickname", nameInfo);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return vipObj.toString();
    }
}
