/*
 * Parses the account-limit reply: a limit status, the gids it concerns and an optional refreshed
 * user.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.UserInfo;

import java.util.List;

/**
 * limit_status 1 and 2 log out and stop gids, 3 and 4 keep the user (see AccountLimitChecker).
 */
public class AccountLimitResponse extends UUNetworkResponse {
    @Expose
    @SerializedName("limit_status")
    public int limitStatus;

    @Expose
    @SerializedName("gids")
    public List<String> gids;

    @Expose
    @SerializedName("user_info")
    public UserInfo userInfo;

    @Override
    public boolean isValid() {
        // Only statuses 1 to 4 are accepted. Any other value fails validation, including a missing
        // field left at 0.
        return limitStatus >= 1 && limitStatus <= 4;
    }
}
