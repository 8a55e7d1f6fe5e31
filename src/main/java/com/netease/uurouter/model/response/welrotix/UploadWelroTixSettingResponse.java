/*
 * Names the reply to a setting upload; it adds no fields or checks beyond SimpleResponse.
 */
package com.netease.uurouter.model.response.welrotix;

import com.netease.uurouter.model.response.SimpleResponse;

public final class UploadWelroTixSettingResponse extends SimpleResponse {
    public UploadWelroTixSettingResponse() {
        super();
    }
}
