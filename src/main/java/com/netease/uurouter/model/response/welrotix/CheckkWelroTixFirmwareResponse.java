/*
 * Firmware-check reply saying whether an update is needed and, when it is, describing the firmware
 * in a BarFirmware. The two fields are linked, because the firmware is only required when
 * need_update is true.
 */
package com.netease.uurouter.model.response.welrotix;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.response.UUNetworkResponse;
import com.netease.uurouter.model.welrotix.BarFirmware;

public final class CheckkWelroTixFirmwareResponse extends UUNetworkResponse {
    @Expose
    @SerializedName("need_update")
    private boolean needUpdate;

    /**
     * Can be null when no update is needed, so readers should consult getNeedUpdate first.
     */
    @Expose
    @SerializedName("firmware")
    private BarFirmware firmware;

    public CheckkWelroTixFirmwareResponse(boolean needUpdate, BarFirmware barFirmware) {
        super();
        this.needUpdate = needUpdate;
        this.firmware = barFirmware;
    }

    public final BarFirmware getFirmware() {
        return this.firmware;
    }

    public final boolean getNeedUpdate() {
        return this.needUpdate;
    }

    /**
     * When an update is needed, the firmware must be present and pass its own isValid. Otherwise
     * the reply is valid regardless of the firmware; for example, need_update false with no
     * firmware key passes.
     */
    @Override
    public boolean isValid() {
        if (this.needUpdate) {
            BarFirmware barFirmware = this.firmware;
            return barFirmware != null && barFirmware.isValid();
        }
        return true;
    }

    public final void setFirmware(BarFirmware barFirmware) {
        this.firmware = barFirmware;
    }

    public final void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }
}
