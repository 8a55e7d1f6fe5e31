/*
 * Holds one probed node's ip, ping, loss and deviation for Gson. Instances are built from a
 * LatencyProber.ProbeResult by the static Companion factory. toLogObject exports the three numbers
 * for logging and leaves out ip.
 */
package com.netease.uurouter.model.qos;

import app.latency.LatencyProber;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class QosTarget {
    /**
     * Single shared factory instance. Its private constructor makes this field the only way to
     * reach buildQosTarget.
     */
    public static final Companion Companion = new Companion();

    @Expose
    @SerializedName("ping")
    private int ping;

    @Expose
    @SerializedName("loss")
    private int loss;

    @Expose
    @SerializedName("deviation")
    private int deviation;

    /**
     * Starts as an empty string, so getIp returns non-null unless setIp or deserialization stores
     * null.
     */
    @Expose
    @SerializedName("ip")
    private String ip = "";

    public final int getDeviation() {
        return this.deviation;
    }

    public final String getIp() {
        return this.ip;
    }

    public final int getLoss() {
        return this.loss;
    }

    public final int getPing() {
        return this.ping;
    }

    public final void setDeviation(int deviation) {
        this.deviation = deviation;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setLoss(int loss) {
        this.loss = loss;
    }

    public final void setPing(int ping) {
        this.ping = ping;
    }

    public final JsonObject toLogObject() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ping", Integer.valueOf(this.ping));
        jsonObject.addProperty("loss", Integer.valueOf(this.loss));
        jsonObject.addProperty("deviation", Integer.valueOf(this.deviation));
        return jsonObject;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * probeResult, its node and node.address must all be non-null, or this throws. Loss is
         * scaled by 100 and truncated: lossRate 0.257 becomes 25.7, then 25. Deviation takes
         * medianLatency.
         */
        public final QosTarget buildQosTarget(LatencyProber.ProbeResult probeResult) {
            QosTarget qosTarget = new QosTarget();
            String ip = probeResult.node.address.getHostAddress();
            if (ip == null) {
                ip = "";
            }
            qosTarget.setIp(ip);
            qosTarget.setLoss((int) (probeResult.lossRate * 100));
            qosTarget.setPing(probeResult.avgLatency);
            qosTarget.setDeviation(probeResult.medianLatency);
            return qosTarget;
        }
    }

}
