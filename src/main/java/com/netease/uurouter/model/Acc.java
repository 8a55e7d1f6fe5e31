/*
 * Describes one proxy node read from JSON: id, address, port, load counters, weight, type, and a
 * list of per-operator alternative addresses. Call isValid before using a node, because it does
 * more than check. It rejects incomplete nodes and any type other than "sproxy". It also rewrites
 * fields in place: a null operator list becomes empty, negative online becomes 0, and weight is
 * clamped to 0..100. equals and hashCode use only id, ip, port and type, so two nodes that differ
 * only in load or weight count as the same node.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.network.JsonHelper;
import app.network.Validatable;

import app.codec.StringUtils2;

import analytics.FeedbackLogger;

public class Acc implements Validatable {
    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("ip")
    public String ip;

    @Expose
    @SerializedName("port")
    public int port;

    @Expose
    @SerializedName("online")
    public int online;

    @Expose
    @SerializedName("total")
    public int total;

    @Expose
    @SerializedName("weight")
    public int weight;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("ping_server")
    public String pingServer;

    @Expose
    @SerializedName("sni_ip")
    public String sniIp;

    @Expose
    @SerializedName("rear_delay")
    public int rearDelay;

    @Expose
    @SerializedName("operator_ip")
    public ArrayList<OperatorIp> operatorIps;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Acc acc = (Acc) o;

        if (port != acc.port) return false;
        if (id != null ? !id.equals(acc.id) : acc.id != null) return false;
        if (ip != null ? !ip.equals(acc.ip) : acc.ip != null) return false;
        return type != null ? type.equals(acc.type) : acc.type == null;
    }

    /**
     * Walks operatorIps in order and returns the value of the first entry whose key contains the
     * operator. If nothing matches, or if operator or the list is null, it returns the plain ip.
     */
    public String getAccIp(String operator) {
        if (operator!=null && operatorIps!=null) {
            for (OperatorIp operatorIp : operatorIps) {
                if (operatorIp.key.contains(operator)) {
                    return operatorIp.value;
                }
            }
        }
        return ip;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (ip != null ? ip.hashCode() : 0);
        result = 31 * result + port;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isValid() {
        if (!StringUtils2.isNotEmpty(id, ip, type)) {
            printInvalid();
            return false;
        }
        if (operatorIps == null) {
            operatorIps = new ArrayList<>();
        }
        // Because of the replacement just above, a missing operator_ip list gets the same
        // non-empty check as an empty one.
        if (!StringUtils2.isNotEmpty(operatorIps)) {
            printInvalid();
            return false;
        }
        if (!"sproxy".equals(type)) {
            printInvalid();
            return false;
        }
        // A port of 0 still passes, but total must be at least 1.
        if (port < 0 ||
            total <= 0) {
            printInvalid();
            return false;
        }

        // From here on the code repairs values and does not reject them. For example, weight 150
        // becomes 100 and online -3 becomes 0, and the node is still reported valid.
        if (online < 0) {
            online = 0;
        }
        if (weight < 0) {
            weight = 0;
        }
        if (weight > 100) {
            weight = 100;
        }

        return true;
    }

    private void printInvalid() {
        // Logs the whole node as JSON under the "BOOST" tag, so every rejection path leaves the
        // offending data in the feedback log.
        FeedbackLogger.warn("BOOST", "加速节点数据不合法: " + new JsonHelper().toJson(this));
    }

    @Override
    public String toString() {
        return new JsonHelper().toJson(this);
    }
}
