/*
 * Holds a raw JSON string in json, which isValid requires to be non-empty.
 */
package com.netease.uurouter.model.response;

import app.codec.StringUtils2;

public class ReactNativeResponse extends UUNetworkResponse {
    public String json;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(json);
    }
}
