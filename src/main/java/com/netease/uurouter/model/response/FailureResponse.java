/*
 * Wraps a failed response and copies its status and message, filling any empty one with a
 * fallback. The original is kept for getOriginResponse and is serialized under
 * "origin_response_data".
 */
package com.netease.uurouter.model.response;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.StringResources;

public class FailureResponse extends SimpleResponse {
    @SerializedName("origin_response_data")
    @Expose
    private UUNetworkResponse mOriginResponse;

    public FailureResponse(UUNetworkResponse response) {
        mOriginResponse = response;
        if (mOriginResponse != null) {
            status = mOriginResponse.status;
            message = mOriginResponse.message;
        }
        // TextUtils.isEmpty covers both null and "", so a null original triggers both fallbacks.
        // The message fallback needs UUApplication.getInstance() to be ready.
        if (TextUtils.isEmpty(status)) {
            status = "unknown_error";
        }
        if (TextUtils.isEmpty(message)) {
            message = UUApplication.getInstance().getApplicationContext().getString(StringResources.unknown_error);
        }
    }

    public UUNetworkResponse getOriginResponse() {
        return mOriginResponse;
    }
}
