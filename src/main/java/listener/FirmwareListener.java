/*
 * Callback for a firmware check: the response on success, or only an error message on failure.
 */
package listener;

import com.netease.uurouter.model.response.CheckFirmwareResponse;

public interface FirmwareListener {

    void onSuccess(CheckFirmwareResponse response);

    void onError(String msg);
}
