/*
 * Runs the UUBOX discovery and then a TCP probe, both on this task's background thread, and
 * reports the boxes that passed both. doInBackground drives the discovery task directly. Its
 * callback leaves either the found list or a failure code and message in this task's fields.
 * onPostExecute turns a null result into onFailure with those values, and a list into onSuccess.
 */
package app.ssdp;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import analytics.FeedbackLogger;
import com.netease.uurouter.reactnative.model.UUBoxReachableList;
import com.netease.uurouter.reactnative.model.UUBoxSsdpInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the boxes that answer the UUBOX search (SsdpUUBoxDiscoveryTask without a target SN) and
 * keeps those whose HTTP port accepts a TCP connection within the box requests' 2 s timeout. The
 * port is the description location's, else 80. The failure code is 1 when no gateway IP is known.
 */
public class UUBoxReachableTask extends AsyncTask<UUBoxReachableCallback, Void, UUBoxReachableList> {
    /**
     * This is milliseconds per probe. Boxes are probed one after another, so three unreachable
     * boxes hold the task for about 6 s.
     */
    private static final int CONNECT_TIMEOUT = 2000;

    private int resultCode = 0;
    private String errorMessage = "";
    private UUBoxReachableCallback callback;
    private List<UUBoxSsdpInfo> found;

    @Override
    protected UUBoxReachableList doInBackground(UUBoxReachableCallback... message) {
        callback = message[0];

        SsdpUUBoxDiscoveryTask discovery = new SsdpUUBoxDiscoveryTask();
        // The discovery task's two steps are called directly instead of executing it, so its work
        // runs on this task's thread. The anonymous callback records the outcome in this task's
        // fields.
        discovery.onPostExecute(discovery.doInBackground(new UUBoxSsdpCallback() {
            @Override
            public void onSuccess(List<UUBoxSsdpInfo> uuboxList) {
                found = uuboxList;
            }

            @Override
            public void onFailure(int code, String msg) {
                resultCode = code;
                errorMessage = msg;
            }
        }));
        // A missing list means discovery failed or never reported a list. onPostExecute then
        // reports resultCode and errorMessage, which keep their initial 0 and empty message if no
        // failure was recorded.
        if (found == null) {
            return null;
        }

        UUBoxReachableList reachableList = new UUBoxReachableList();
        reachableList.boxList = new ArrayList<>();
        for (UUBoxSsdpInfo box : found) {
            if (isReachable(box)) {
                reachableList.boxList.add(box);
            }
        }
        return reachableList;
    }

    static boolean isReachable(UUBoxSsdpInfo box) {
        // Uri.getPort gives -1 for a location without a port, and a blank location gets -1 here
        // too, so both are probed on 80. A location with port 8080 is probed on 8080. The host
        // probed is always remoteIp, not the location's host.
        int port = TextUtils.isEmpty(box.location) ? -1 : Uri.parse(box.location).getPort();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(box.remoteIp, port > 0 ? port : 80), CONNECT_TIMEOUT);
            return true;
        } catch (IOException e) {
            FeedbackLogger.info("HARDWARE", "UUBoxReachableTask 盒子不可达 " + box.remoteIp + ":" + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(UUBoxReachableList reachableList) {
        if (callback != null) {
            if (reachableList != null) {
                FeedbackLogger.info("HARDWARE", "UUBoxReachableTask结果：" + reachableList.toJson());
                callback.onSuccess(reachableList);
            } else {
                FeedbackLogger.error("HARDWARE", "UUBoxReachableTask失败：" + errorMessage);
                callback.onFailure(resultCode, errorMessage);
            }
        }
    }
}
