/*
 * Quick-login check result, valid whenever any non-empty status came back.
 */
package com.netease.uurouter.model.response;

import app.codec.StringUtils2;

public class QuickLoginCheckResponse extends UUNetworkResponse {
    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(status);
    }
}
