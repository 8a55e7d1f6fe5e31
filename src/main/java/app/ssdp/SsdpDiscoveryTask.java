/*
 * Finds the local gateway's UPnP Internet Gateway Device description off the UI thread and reports
 * it to a callback. doInBackground reads the gateway IP, multicasts one SSDP M-SEARCH from port
 * 1900 and listens for replies, keeping the service whose sender address equals the gateway. It
 * then passes that service's description URL to DeviceXmlParser and returns the parsed element, or
 * returns null after setting resultCode and errorMessage. AsyncTask then runs onPostExecute on the
 * main thread, which turns that result into onSuccess or onFailure on the callback captured in
 * doInBackground.
 */
package app.ssdp;

import android.os.AsyncTask;
import android.text.TextUtils;

import analytics.FeedbackLogger;
import app.upnp.DeviceXmlParser;
import com.netease.uurouter.reactnative.model.RooterDeviceElement;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.NetworkManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class SsdpDiscoveryTask extends AsyncTask<RouterDeviceCallback, Void, RooterDeviceElement> {
    // 1: 网关IP为空，2: 未发现网关的ssdp服务，3: xml解析失败
    private int resultCode = 0;
    private String errorMessage = "";
    private RouterDeviceCallback callback;
    private SsdpService foundService;

    @Override
    protected RooterDeviceElement doInBackground(RouterDeviceCallback... message) {
        // Only the first callback is used; it is kept in a field so onPostExecute can reach it.
        callback = message[0];

        String gatewayIp = NetworkManager.getGatewayIp();
        if (TextUtils.isEmpty(gatewayIp)) {
            resultCode = 1;
            errorMessage = "gateway is empty";
            FeedbackLogger.error("HARDWARE", "获取不到网关IP");
            return null;
        }

        DatagramSocket socket = null;
        try {
            InetAddress multicastAddr = InetAddress.getByName("239.255.255.250");
            // The socket is created unbound so that SO_REUSEADDR can be set before binding to the
            // SSDP port 1900, which another socket on the device may already hold.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(1900));
            DatagramPacket packet = new DatagramPacket("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\nST: urn:schemas-upnp-org:device:InternetGatewayDevice:1\r\n\r\n".getBytes(), 137, multicastAddr, 1900);

            socket.send(packet);
            long startTime = System.currentTimeMillis();
            long endTime = System.currentTimeMillis();

            while (true) {
                // This elapsed-time check runs only after a reply arrives. On a silent network the
                // loop ends when receive times out after 5000 ms and throws SocketTimeoutException
                // into the IOException handler, which keeps any foundService already set.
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
                // Replies from other hosts are ignored. A gateway reply without a location is
                // stored but listening continues, so foundService can still have a null location
                // if the loop ends by timeout.
                if (gatewayIp.equals(ssdpService.getRemoteIp().getHostAddress())) {
                    foundService = ssdpService;
                    FeedbackLogger.info("HARDWARE", "SsdpDiscoveryTask Ssdp响应：" + ssdpResponse);
                    if (ssdpService.getLocation() != null) {
                        break;
                    }
                }
            }

        } catch (IOException e) {
            errorMessage = "SsdpDiscoveryTask error:" + e.getMessage();
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }

        // An I/O error does not decide the code: a gateway reply seen before the error is still
        // parsed, and with no such reply the result is code 2.
        if (foundService != null) {
            try {
                DeviceXmlParser xmlParser = new DeviceXmlParser(foundService.getLocation());
                RooterDeviceElement element = xmlParser.parse();
                if (element != null) {
                    return element;
                } else {
                    errorMessage = "xml parsed error";
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = "xml parsed error: " + e.getMessage();
            }
            resultCode = 3;
        } else {
            resultCode = 2;
        }
        return null;
    }

    @Override
    protected void onPostExecute(RooterDeviceElement element) {
        if (callback != null) {
            if (element != null) {
                FeedbackLogger.info("HARDWARE", "SsdpDiscoveryTask结果：" + element.toJson());
                callback.onSuccess(element);
            } else {
                FeedbackLogger.error("HARDWARE", "ssdpDiscoveryTask失败：" + errorMessage);
                callback.onFailure(resultCode, errorMessage);
            }
        }
    }
}
