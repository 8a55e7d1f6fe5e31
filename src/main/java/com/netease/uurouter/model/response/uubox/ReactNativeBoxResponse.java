package com.netease.uurouter.model.response.uubox;

import util.StringUtils;

public class ReactNativeBoxResponse extends BoxNetworkResponse {
    /**
     * Unlike the inherited fields, this has no Gson annotations; it must be non-empty.
     */
    public String json;

    @Override
    public boolean isValid() {
        return StringUtils.isNotEmpty(json);
    }
}
