/*
 * Searches the LAN for devices that answer an SSDP M-SEARCH with search target UUBOX and returns
 * what it finds as a list. Without a target serial number, every replying host is collected until
 * a 5000 ms receive timeout ends the loop. With one, each replier other than the gateway gets a
 * serial-number request through RequestManager, and a match is added and closes the socket to cut
 * the search short. The list is returned even after an I/O error, so the callback sees onFailure
 * only when the gateway IP is missing.
 */
package app.ssdp;

import android.os.AsyncTask;
import android.text.TextUtils;

import analytics.FeedbackLogger;
import app.box.request.SnRequest;
import app.network.JsonHelper;
import app.network.RequestManager;
import com.android.volley.VolleyError;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.response.uubox.BoxResponse;
import com.netease.uurouter.model.response.uubox.Sn;
import com.netease.uurouter.network.base.BoxRequestListener;
import com.netease.uurouter.reactnative.model.UUBoxSsdpInfo;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.NetworkManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class SsdpUUBoxDiscoveryTask extends AsyncTask<UUBoxSsdpCallback, Void, List<UUBoxSsdpInfo>> {
    private int resultCode = 0;
    private String errorMessage = "";
    private UUBoxSsdpCallback callback;
    /**
     * Serial number of the box being sought; null or empty switches the task to collect-everything
     * mode.
     */
    private String targetSn;

    public SsdpUUBoxDiscoveryTask() {
    }

    public SsdpUUBoxDiscoveryTask(String targetSn) {
        this.targetSn = targetSn;
    }

    @Override
    protected List<UUBoxSsdpInfo> doInBackground(UUBoxSsdpCallback... message) {
        // Only the first callback is used; it is stored for onPostExecute.
        callback = message[0];

        String gatewayIp = NetworkManager.getGatewayIp();
        if (TextUtils.isEmpty(gatewayIp)) {
            resultCode = 1;
            errorMessage = "gateway is empty";
            FeedbackLogger.info("HARDWARE", "SsdpUUBoxDiscoveryTask 获取不到网关IP");
            return null;
        }

        List<UUBoxSsdpInfo> uuBoxSsdpInfoList = new ArrayList<>();
        DatagramSocket socket = null;
        try {
            InetAddress multicastAddr = InetAddress.getByName("239.255.255.250");
            // Creating the socket unbound lets SO_REUSEADDR be set before binding to port 1900.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(1900));
            DatagramPacket packet = new DatagramPacket("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\nST: UUBOX\r\n\r\n".getBytes(), 91, multicastAddr, 1900);

            socket.send(packet);
            long startTime = System.currentTimeMillis();
            long endTime = System.currentTimeMillis();

            // The loop ends through the elapsed-time check after a reply, or when receive throws,
            // either on its 5000 ms timeout or because a matching serial-number reply has closed
            // the socket.
            while (true) {
                if (endTime - startTime >= 5000L) {
                    break;
                }
                byte[] buf = new byte[8192];
                DatagramPacket ssdpPacket = new DatagramPacket(buf, buf.length);
                socket.setSoTimeout(5000);
                socket.receive(ssdpPacket);
                endTime = System.currentTimeMillis();

                SsdpResponse ssdpResponse = SsdpResponseParser.parse(ssdpPacket);
                if (ssdpResponse == null) {
                    DebugUtils.e("SsdpResponse null");
                    continue;
                }
                SsdpService ssdpService = ssdpResponse.getService();

                String remoteIp = ssdpService.getRemoteIp().getHostAddress();
                if (!TextUtils.isEmpty(remoteIp)) {
                    UUBoxSsdpInfo service = new UUBoxSsdpInfo();
                    service.remoteIp = remoteIp;
                    service.location = ssdpService.getLocation();
                    service.st = ssdpService.getServiceType();
                    if (TextUtils.isEmpty(targetSn)) {
                        // List.remove drops an earlier entry that UUBoxSsdpInfo.equals treats as
                        // equal, so such repeats leave a single entry, placed at the end.
                        uuBoxSsdpInfoList.remove(service);
                        uuBoxSsdpInfoList.add(service);
                    } else if (!TextUtils.isEmpty(targetSn) && !gatewayIp.equals(remoteIp)) {
                        DatagramSocket finalSocket = socket;
                        RequestManager.getInstance(UUApplication.getInstance()).add(new SnRequest(service.remoteIp, new BoxRequestListener<BoxResponse<Sn>>() {
                            @Override
                            public void onError(VolleyError error) {
                                FeedbackLogger.error("HARDWARE", "tryToFindWanBoxIP:获取sn网络失败：" + error.getMessage());
                            }

                            @Override
                            public void onSuccess(BoxResponse<Sn> response) {
                                // The match is added from the request callback, not from this
                                // loop, and only when the returned sn equals targetSn; a failed
                                // request is only logged.
                                if (targetSn.equals(response.data.sn)) {
                                    uuBoxSsdpInfoList.add(service);
                                    FeedbackLogger.info("HARDWARE", "tryToFindWanBoxIP:发现wan口下的绑定盒子 sn " + targetSn + " ip " + service.remoteIp);
                                    // 关闭socket以提前结束接收循环
                                    finalSocket.close();
                                }
                            }
                        }));
                    }
                }
                FeedbackLogger.info("HARDWARE", "SsdpUUBoxDiscoveryTask Ssdp响应 " + ssdpResponse);
                FeedbackLogger.info("HARDWARE", "SsdpUUBoxDiscoveryTask SsdpService " + ssdpService);
            }
        } catch (IOException e) {
            errorMessage = "SsdpUUBoxDiscoveryTask error:" + e.getMessage();
            e.printStackTrace();
        } finally {
            // The isClosed check avoids closing the socket again after a match has already closed
            // it.
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
        }

        return uuBoxSsdpInfoList;
    }

    @Override
    protected void onPostExecute(List<UUBoxSsdpInfo> list) {
        if (callback != null) {
            // list is null only on the missing-gateway path, so this branch always reports code 1.
            if (list != null) {
                JsonHelper jsonHelper = new JsonHelper();
                FeedbackLogger.info("HARDWARE", "SsdpUUBoxDiscoveryTask结果：" + jsonHelper.toJson(list));
                callback.onSuccess(list);
            } else {
                FeedbackLogger.error("HARDWARE", "SsdpUUBoxDiscoveryTask失败：" + errorMessage);
                callback.onFailure(resultCode, errorMessage);
            }
        }
    }
}
