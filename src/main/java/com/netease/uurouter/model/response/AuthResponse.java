/*
 * Login result holding a gacc code, account, host, session id and user info. isValid delegates to
 * StringUtils2.isNotEmpty over gaccCode, sessionId and account.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.UserInfo;

import app.codec.StringUtils2;

public class AuthResponse extends UUNetworkResponse {
    @SerializedName("gacc_code")
    @Expose
    public String gaccCode;

    @SerializedName("account")
    @Expose
    public String account;

    @SerializedName("host")
    @Expose
    public String host;

    public String sessionId;

    @SerializedName("user_info")
    @Expose
    public UserInfo userInfo;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(gaccCode, sessionId, account);
    }
}
