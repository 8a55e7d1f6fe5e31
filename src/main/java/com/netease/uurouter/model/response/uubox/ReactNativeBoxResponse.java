/*
 * Box reply that keeps raw JSON text in json, a field with no Gson annotations, and is valid only
 * when that text is non-empty.
 */
package com.netease.uurouter.model.response.uubox;

import app.codec.StringUtils2;

public class ReactNativeBoxResponse extends BoxNetworkResponse {
    public String json;

    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(json);
    }
}
