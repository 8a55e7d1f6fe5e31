/*
 * doInBackground runs the discovery steps itself on the worker thread. It either copies four
 * fields of a found device into a new ASUSInfo or records the failure code and message.
 * onPostExecute then hands the outcome to the callback on the main thread.
 */
package app.ssdp;

import android.os.AsyncTask;

import com.netease.uurouter.reactnative.model.ASUSInfo;
import com.netease.uurouter.reactnative.model.RooterDeviceElement;

/**
 * Finds the gateway's device description the way SsdpDiscoveryTask does and keeps the router's
 * model, model number, maker and serial number. The failure codes are SsdpDiscoveryTask's: 1 no
 * gateway IP, 2 no reply from the gateway, 3 no description.
 */
public class ASUSInfoTask extends AsyncTask<ASUSInfoCallback, Void, ASUSInfo> {
    private int resultCode = 0;
    private String errorMessage = "";
    private ASUSInfoCallback callback;
    private ASUSInfo info;

    @Override
    protected ASUSInfo doInBackground(ASUSInfoCallback... message) {
        // Only the first callback passed to execute is used.
        callback = message[0];

        // The discovery runs on this worker thread; its result is handed over synchronously.
        SsdpDiscoveryTask discovery = new SsdpDiscoveryTask();
        discovery.onPostExecute(discovery.doInBackground(new RouterDeviceCallback() {
            @Override
            public void onSuccess(RooterDeviceElement device) {
                info = new ASUSInfo();
                info.modelName = device.modelName;
                info.modelNumber = device.modelNumber;
                info.manufacturer = device.manufacturer;
                info.serialNumber = device.serialNumber;
            }

            @Override
            public void onFailure(int code, String msg) {
                resultCode = code;
                errorMessage = msg;
            }
        }));
        // Null unless the discovery reported success.
        return info;
    }

    @Override
    protected void onPostExecute(ASUSInfo asusInfo) {
        if (callback != null) {
            if (asusInfo != null) {
                callback.onSuccess(asusInfo);
            } else {
                // If the discovery reported neither outcome, this gives code 0 with an empty
                // message, the field defaults.
                callback.onFailure(resultCode, errorMessage);
            }
        }
    }
}
