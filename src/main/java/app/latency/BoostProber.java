/*
 * Measures UDP round-trip latency and loss to a set of targets over one shared socket, using a
 * sender thread and a receiver thread. addNode fills nodes and creates one sample list per
 * distinct address and port. start2 sets running and starts the sender, which sends probesPerNode
 * rounds; each probe gets a sequence number written into the payload and mapped to its target, and
 * the sender starts the receiver just before its first send. The receiver matches each reply's
 * sequence to its send time and target, appends the delay and reports progress. When every
 * expected reply is in, or the socket times out or is closed, results go to the listener on the
 * main thread and the prober stops.
 */
package app.latency;

import android.annotation.TargetApi;
import android.os.Build;

import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.MainThreadUtils;
import com.netease.uurouter.vpn.ProxyManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import analytics.FeedbackLogger;

import stats.Statistics;

@SuppressWarnings("unchecked")
public class BoostProber extends LatencyProber {

    // 每轮每个node发送和接收的次数
    private static final int DEFAULT_LOOP_COUNT = 5;
    private static final int DEFAULT_TIME_OUT_MS = 1000;

    /**
     * Used as the socket read timeout, so the receiver gives up after this long without any reply.
     */
    private final int timeoutMs = DEFAULT_TIME_OUT_MS;
    /**
     * Expected replies per sample list; it sets the receiver's stop count and the loss-rate and
     * trim thresholds in publishResults.
     */
    private final int probesPerNode = DEFAULT_LOOP_COUNT;
    /**
     * After this many sends in a row the sender pauses for burstPauseMs. The counter runs across
     * rounds, so with 10 targets and 5 rounds the only pause falls after the 35th of the 50 sends.
     */
    private final int burstSize = 35;
    private final int burstPauseMs = 50;

    // 为 true 时每批发包后不暂停
    private boolean noBurstPause = false;
    // 接收线程是否已启动
    private boolean receiverStarted = false;
    /**
     * Targets as the caller added them, duplicates included; each one gets its own result.
     */
    private final List<ProbeTarget> nodes = new ArrayList<>();
    /**
     * Keyed by copies made in addNode with acc left null, one per distinct address and port. The
     * key count times probesPerNode is how many replies end the receive loop.
     */
    private final Map<ProbeTarget, ArrayList<Long>> samplesByNode = new HashMap<>();
    /**
     * Written by the sender and read by the receiver, hence the concurrent map; it maps each sent
     * sequence to the key whose list receives the reply.
     */
    private final Map<Integer, ProbeTarget> nodeBySequence = new ConcurrentHashMap<>();
    private final Random random = new Random();

    /**
     * Optional port pool; when non-empty, each round sends every probe to one port drawn at random
     * from it instead of to each target's own port.
     */
    private volatile List<Integer> ports = null;

    private ProbeListener listener;
    /**
     * Template for every probe. Its first four bytes are overwritten with the sequence number, and
     * its length also sizes the receive buffer.
     */
    private PayloadFactory payloadFactory = new ZeroPayload();
    private SocketListener socketListener = null;

    /**
     * Each thread takes its payload from the factory when it begins, so this must be called before
     * start2 to affect a run.
     */
    public BoostProber setFixedPayload(boolean on) {
        payloadFactory = on ? new FixedPayload() : new ZeroPayload();
        return this;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Builds one result per entry in nodes and posts the list to the listener on the main thread;
     * does nothing once stopped.
     */
    private void publishResults() {
        if (isRunning()) {
            List<ProbeResult> results = new ArrayList<>();
            for (ProbeTarget node : nodes) {
                ArrayList<Long> latencyList = null;
                // Matches on address and port instead of using get, because ProbeTarget.equals
                // also compares acc while the keys were copied without it, so a caller's target
                // with acc set would not be found. The list is copied so later replies cannot
                // change it while it is summarised.
                for (ProbeTarget key : samplesByNode.keySet()) {
                    if (key.port == node.port && key.address.equals(node.address)) {
                        latencyList = new ArrayList<>(samplesByNode.get(key));
                    }
                }
                // A target with no sample list is left out of the results.
                if (latencyList == null) {
                    continue;
                }
                ProbeResult result = new ProbeResult();
                // For example, 3 replies out of 5 probes give 1 - 3/5 = 0.4.
                result.lossRate = 1 - latencyList.size() / (float) probesPerNode;
                // More replies than probes would make the rate negative, so it is clamped to zero.
                if (result.lossRate < 0) {
                    result.lossRate = 0;
                }
                double[] samples = new double[latencyList.size()];
                for (int i = 0; i < samples.length; ++i) {
                    samples[i] = latencyList.get(i) == null ? 0d : latencyList.get(i);
                }
                // The median is taken from the samples in arrival order, before the sort below.
                result.medianLatency = (int) Statistics.median(samples);
                Collections.sort(latencyList);
                // The fastest and slowest samples are dropped only when the list holds more than
                // probesPerNode entries.
                if (latencyList.size() > probesPerNode) {
                    latencyList.remove(0);
                    latencyList.remove(latencyList.size() - 1);
                }
                long sum = 0;
                for (long l : latencyList) {
                    sum += l;
                }
                // Integer mean, e.g. 10, 20 and 30 ms give 20; an empty list divides by one and
                // yields 0.
                result.avgLatency = (int) (sum / (latencyList.isEmpty() ? 1 : latencyList.size()));
                result.node = node;
                results.add(result);
            }

            // Sequence mappings are dropped once results are built, so any late reply no longer
            // finds a target and is skipped.
            nodeBySequence.clear();

            // running is checked again because stop may have been called while the results were
            // being built.
            if (listener != null && isRunning()) {
                MainThreadUtils.post(() -> listener.onResults(results));
            }
        }
    }

    /**
     * Sums the sizes of all sample lists; the receiver compares this with the expected total to
     * decide when to stop.
     */
    private int countReplies() {
        int numOfReplies = 0;
        Collection<ArrayList<Long>> latencies = samplesByNode.values();
        for (ArrayList<Long> latency : latencies) {
            numOfReplies += latency.size();
        }
        return numOfReplies;
    }

    /**
     * Errors and progress are dropped after stop. The listener is read on the main thread when the
     * post runs, so a listener set in the meantime receives the call.
     */
    private void notifyError(final Throwable e) {
        if (!this.running) {
            return;
        }
        MainThreadUtils.post(() -> {
            if (listener != null) {
                listener.onError(e);
            }
        });
    }

    private void notifyProgress(final int i) {
        if (!this.running) {
            return;
        }
        MainThreadUtils.post(() -> {
            if (listener != null) {
                listener.onProgress(i);
            }
        });
    }

    public BoostProber setListener(ProbeListener listener) {
        this.listener = listener;
        return this;
    }

    public BoostProber setPorts(List<Integer> ports) {
        this.ports = ports;
        return this;
    }

    public BoostProber setSocketListener(SocketListener socketListener) {
        this.socketListener = socketListener;
        return this;
    }

    // 用来告诉调用方复用的socket刚被创建
    public interface SocketListener {
        /**
         * Called on the sender thread after the socket is created and protected and before any
         * probe goes out; an IOException from it ends the run through the sender's error path.
         */
        void onSocketOpened(DatagramSocket datagramSocket) throws IOException;
    }

    /**
     * Does nothing when no target was added. Otherwise it marks the prober running before the
     * sender starts, since both threads and every notification check that flag.
     */
    public void start2() {
        if (nodes.isEmpty()) {
            return;
        }
        this.running = true;
        startSender();
    }

    /**
     * Starts at most once per prober, guarded by receiverStarted; the sender calls it just before
     * its first send.
     */
    void startReceiver() {
        if (!this.running) {
            return;
        }
        this.receiverStarted = true;
        new Thread() {
            @Override
            public void run() {
                super.run();
                setPriority(MAX_PRIORITY);
                // The receive buffer is a fresh payload, so each reply is cut to its 4 or 5 bytes,
                // which is enough for the sequence number.
                byte[] _toServerPkg = payloadFactory.getData();
                DatagramPacket packet = new DatagramPacket(_toServerPkg, _toServerPkg.length);
                try {
                    // Loops until every expected reply is in (e.g. 4 keys times 5 probes is 20) or
                    // until stop; each receive blocks for at most timeoutMs.
                    while (countReplies() != samplesByNode.size() * probesPerNode && running) {
                        getSocket().receive(packet);
                        byte[] data = packet.getData();
                        try {
                            // The first four bytes carry the sequence the sender wrote; a reply
                            // whose sequence was never recorded is skipped.
                            int serverPingKey = readInt(data);
                            Long sendTime = getSentTime(serverPingKey);
                            if (sendTime == null) {
                                continue;
                            }
                            ProbeTarget node = nodeBySequence.get(serverPingKey);
                            // No mapping means results were already published or the sequence is
                            // unknown.
                            if (node == null) {
                                DebugUtils.d("[BOOST] 收到未匹配的响应包, key=" + serverPingKey);
                                continue;
                            }
                            ArrayList<Long> latency = samplesByNode.get(node);
                            if (latency == null) continue;
                            // The delay is measured from the time recordSend stored when the
                            // sequence was issued, so it also includes the short wait before the
                            // actual send.
                            latency.add(System.currentTimeMillis() - sendTime);
                            int numOfReplies = countReplies();
                            // Percent of expected replies, e.g. 10 replies with 4 keys give 10 *
                            // 100 / (4 * 5) = 50.
                            int progress = numOfReplies * 100 / (samplesByNode.size() * DEFAULT_LOOP_COUNT);
                            notifyProgress(progress);
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                            FeedbackLogger.error("BOOST", "测速回包格式化失败 => " + ex.getMessage() + ", IP: " + packet.getAddress());
                        }
                    }
                    if (isRunning()) {
                        publishResults();
                    }
                    finish();
                } catch (IOException e) {
                    if (isRunning()) {
                        if (e instanceof SocketTimeoutException || e instanceof SocketException) {
                            String portStr = ports != null ? ports.toString() : "默认";
                            for (ProbeTarget key : samplesByNode.keySet()) {
                                DebugUtils.i("[BOOST]测速的服务器数据：pingserver = " + key.address);
                            }
                            // No reply at all is reported as an error. Some replies publish
                            // partial results, in which unanswered probes raise the loss rate.
                            if (countReplies() == 0) {
                                FeedbackLogger.error("BOOST", "测速失败: 全部" + samplesByNode.size() + "个节点0回包, 使用端口: " + portStr);
                                notifyError(e);
                            } else {
                                // 部分节点有回包, publish 已有结果
                                FeedbackLogger.warn("BOOST", "测速部分失败(recv:" + countReplies() + "/total:" + (samplesByNode.size() * DEFAULT_LOOP_COUNT) + "), 使用端口: " + portStr);
                                publishResults();
                            }
                        } else {
                            notifyError(e);
                        }
                        finish();
                    }
                }
            }
        }.start();
    }

    /**
     * Runs the send rounds on its own thread, then waits DEFAULT_TIME_OUT_MS for late replies
     * before closing the socket, which ends a receiver still blocked in receive.
     */
    void startSender() {
        new Thread() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
            public void run() {
                super.run();
                setPriority(MAX_PRIORITY);
                try {
                    // Sequence numbers restart at 0 for each run, because recordSend uses the map
                    // size as the next key.
                    clearSentTimes();
                    // Reuses the prober's shared socket, requesting 2 MiB send and receive buffers
                    // and setting the read timeout the receiver relies on.
                    DatagramSocket socket = openSocket(timeoutMs, 2 * 1024 * 1024, 2 * 1024 * 1024);
                    ProxyManager.protect(socket);
                    if (socketListener != null) {
                        socketListener.onSocketOpened(socket);
                    }

                    // A live view of the key set; a target added during sending makes the
                    // iteration throw ConcurrentModificationException, which is caught below as a
                    // send error.
                    Set<ProbeTarget> keySet = samplesByNode.keySet();
                    byte[] message = payloadFactory.getData();
                    DatagramPacket packet = new DatagramPacket(message, message.length);
                    int port;
                    int count = 0;
                    for (int i = 0; i < DEFAULT_LOOP_COUNT && running; i++) {
                        port = -1;
                        if (ports != null && !ports.isEmpty()) {
                            // A single port is drawn per round and applies to every target in that
                            // round.
                            port = ports.get(random.nextInt(ports.size()));
                            FeedbackLogger.info("BOOST", "测速第" + (i+1) + "轮使用端口: " + port + ", 节点数: " + keySet.size());
                        }
                        for (ProbeTarget node : keySet) {
                            if (!running) {
                                break;
                            }
                            // The sequence is stored with its timestamp, then written big-endian
                            // into the shared message buffer before the packet goes out.
                            int sequence = recordSend();
                            writeInt(sequence, message);
                            int len = message.length;
                            packet.setAddress(node.address);
                            if (port > 0) {
                                packet.setPort(port);
                            } else {
                                packet.setPort(node.port);
                            }
                            packet.setData(message);
                            packet.setLength(len);
                            // The mapping is stored before the send, so a fast reply always finds
                            // its target.
                            nodeBySequence.put(sequence, node);
                            // The receiver starts here rather than in start2, so the socket
                            // already exists with its read timeout when the receiver first calls
                            // receive.
                            if (!receiverStarted) {
                                startReceiver();
                            }
                            try {
                                // A failed send is only printed, and its probe then counts as
                                // lost.
                                socket.send(packet);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            count++;
                            if (count >= burstSize) {
                                count = 0;
                                if (!noBurstPause) {
                                    try {
                                        sleep(burstPauseMs);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    try {
                        // Gives the last probes one timeout's worth of time to be answered before
                        // the socket is closed.
                        Thread.sleep(DEFAULT_TIME_OUT_MS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Closing here makes a receiver still waiting on missing replies get a
                    // SocketException, which it handles like a timeout.
                    socket.close(); // sender 控制 socket

                } catch (IOException | ConcurrentModificationException e) {
                    if (isRunning()) {
                        FeedbackLogger.warn("BOOST", "节点测速发包异常");
                        e.printStackTrace();
                        notifyError(e);
                        finish();
                    }
                }
            }
        }.start();
    }

    /**
     * Marks the prober stopped and closes the shared socket; both threads then see running as
     * false and stop sending or reporting.
     */
    public void finish() {
        stop(); // 关闭socket
    }

    /**
     * Every call appends to nodes, but only the first target with a given address and port gets a
     * sample list; its key is a copy without acc.
     */
    public BoostProber addNode(ProbeTarget node) {
        nodes.add(node);
        for (ProbeTarget sampleNode : samplesByNode.keySet()) {
            if (sampleNode.address.equals(node.address) && sampleNode.port == node.port) {
                return this;
            }
        }
        ProbeTarget copied = new ProbeTarget(node.address, node.port);
        samplesByNode.put(copied, new ArrayList<>(DEFAULT_LOOP_COUNT));
        return this;
    }

    private interface PayloadFactory {
        byte[] getData();
    }

    private static class ZeroPayload implements PayloadFactory {
        @Override
        public byte[] getData() {
            return new byte[]{0, 0, 0, 0}; // not null
        }
    }

    private static class FixedPayload implements PayloadFactory {
        @Override
        public byte[] getData() {
            return new byte[]{(byte) 'a', (byte) 0, (byte) 0, (byte) 0, (byte) 0}; // not null
        }
    }
}
