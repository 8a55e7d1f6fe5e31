/*
 * Hotfix check result holding an upgrade flag and a Hotfix payload.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.Hotfix;

import app.codec.StringUtils2;

public class HotfixResponse extends UUNetworkResponse {
    @SerializedName("so")
    @Expose
    public Hotfix so;

    @SerializedName("upgrade_needed")
    @Expose
    public boolean upgrade_needed;

    /**
     * When upgrade_needed is false the payload is ignored. Otherwise so must pass
     * StringUtils2.isValid.
     */
    @Override
    public boolean isValid() {
        return !upgrade_needed || StringUtils2.isValid(so);
    }
}
