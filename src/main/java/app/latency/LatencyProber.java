/*
 * Base for latency probers: holds the running flag, one lazily created UDP socket shared by the
 * send and receive threads, and a table of send times keyed by sequence number, plus the target,
 * result and listener types. Subclasses stamp probes with recordSend and writeInt and look up
 * replies with readInt and getSentTime; stop clears running and closes the socket.
 */
package app.latency;

import android.annotation.SuppressLint;

import com.netease.uurouter.model.Acc;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class LatencyProber {
    // 是否在测速过程中
    volatile boolean running = false;

    // 放置发送的时间戳
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Long> sentTimes = new HashMap<>();

    public static class ProbeResult {

        public float lossRate;
        public int avgLatency;
        public int maxLatency;
        public int medianLatency;
        public ProbeTarget node;
    }

    public interface ProbeListener {
        void onResults(List<ProbeResult> results);

        void onError(Throwable e);

        void onProgress(int progress);
    }

    public static class ProbeTarget {
        public InetAddress address;
        public int port;
        public Acc acc;

        public ProbeTarget(InetAddress inetAddress, int port) {
            this.address = inetAddress;
            this.port = port;
        }

        public void setAcc(Acc acc) {
            this.acc = acc;
        }

        /**
         * Equality and hash include acc, so two targets with the same address and port are
         * different when their acc differs.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ProbeTarget that = (ProbeTarget) o;

            if (port != that.port) return false;
            if (!Objects.equals(address, that.address))
                return false;
            return Objects.equals(acc, that.acc);
        }

        @Override
        public int hashCode() {
            int result = address != null ? address.hashCode() : 0;
            result = 31 * result + port;
            result = 31 * result + (acc != null ? acc.hashCode() : 0);
            return result;
        }
    }

    LatencyProber() {
    }

    /**
     * Reads a big-endian int from bytes 0 to 3. b[0] needs no mask because its sign bits shift
     * out, e.g. bytes 0, 0, 1, 2 give 258.
     */
    int readInt(byte[] b) {
        return (b[0] << 24) | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
    }

    synchronized void clearSentTimes() {
        sentTimes.clear();
    }

    /**
     * The next key is the current map size, so after clearSentTimes the keys run 0, 1, 2 and so
     * on, each stamped with the time of the call.
     */
    synchronized int recordSend() {
        long curTimestamp = System.currentTimeMillis();
        int key = sentTimes.size();
        sentTimes.put(key, curTimestamp);
        return key;
    }

    synchronized Long getSentTime(int serverPingKey) {
        return sentTimes.get(serverPingKey);
    }

    // 统一入口，同时给发包线程和接收线程用的
    private volatile DatagramSocket socket;

    /**
     * Creates the socket on first use. The lock is on the class, so it is shared by all instances
     * even though each instance holds its own socket.
     */
    DatagramSocket getSocket() throws SocketException {
        // Double Check Lock 单例
        if (socket == null) {
            synchronized (LatencyProber.class) {
                if (socket == null) {
                    socket = new DatagramSocket();
                }
            }
        }
        return socket;
    }

    /**
     * A non-positive timeoutMs leaves the socket's timeout unchanged.
     */
    DatagramSocket openSocket(int timeoutMs, int sendBufferSize, int receiveBufferSize) throws SocketException {
        DatagramSocket datagramSocket = getSocket();
        if (datagramSocket != null) {
            if (timeoutMs > 0) {
                datagramSocket.setSoTimeout(timeoutMs);
            }
            datagramSocket.setSendBufferSize(sendBufferSize);
            datagramSocket.setReceiveBufferSize(receiveBufferSize);
            return datagramSocket;
        } else return null;
    }


    /**
     * Writes i big-endian into bytes 0 to 3, the reverse of readInt.
     */
    void writeInt(int i, byte[] b) {
        b[0] = (byte) (i >> 24);
        b[1] = (byte) (i >> 16);
        b[2] = (byte) (i >> 8);
        b[3] = (byte) i;
    }

    /**
     * Closing the socket makes any thread blocked in receive on it throw a SocketException.
     */
    synchronized void stop() {
        running = false;
        if (socket != null && !socket.isClosed()) {
            socket.close();
        }
    }
}
