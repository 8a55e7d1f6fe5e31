/*
 * Fluent builder that collects game id, log id, probed servers, private IP and a dual-channel
 * flag, then produces a QosApply request. build starts from an empty request and fills each field,
 * using empty values for anything not set. It also reads Wi-Fi and cellular state from the device
 * at build time, so one builder can yield different requests on different calls.
 */
package app.qos;

import android.content.Context;

import app.latency.LatencyProber.ProbeResult;

import com.netease.uurouter.model.qos.QosApply;
import com.netease.uurouter.model.qos.QosTarget;
import com.netease.uurouter.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class QosRequestBuilder {
    private String gid;
    private String logId;
    private List<QosTarget> servers;
    private String privateIp;
    private boolean dualChannel;
    private ApplySource source = ApplySource.APPLY;
    private NetworkMode serverMode = NetworkMode.HOTSPOT;

    public final QosApply build(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // Every field gets a default here, so an unset gid simply stays as empty text.
        QosApply request = new QosApply("", CollectionsKt.emptyList(), "", false, false, false, null, null, serverMode.getLabel());

        String g = gid;
        if (g != null) {
            request.setGid(g);
        }

        List<QosTarget> servers = this.servers;
        request.setServers(servers != null ? servers : CollectionsKt.emptyList());

        String ip = privateIp;
        request.setPrivateIP(ip != null ? ip : "");

        request.setDualChannelEnabled(dualChannel);
        NetworkUtils utils = NetworkUtils.INSTANCE;
        request.setCellularEnabled(utils.isCellularEnabled(context));
        request.setWifiEnabled(utils.isWifiConnected(context));

        String lid = logId;
        // Without an explicit log id, the current epoch time in milliseconds, written as decimal
        // text, is used.
        request.setLogId(lid != null ? lid : String.valueOf(System.currentTimeMillis()));

        return request;
    }

    public final QosRequestBuilder withDualChannel(boolean dual) {
        dualChannel = dual;
        return this;
    }

    public final QosRequestBuilder withGameId(String gameId) {
        Intrinsics.checkNotNullParameter(gameId, "gameId");
        gid = gameId;
        return this;
    }

    public final QosRequestBuilder withLogId(String logId) {
        this.logId = logId;
        return this;
    }

    public final QosRequestBuilder withPrivateIp(String ip) {
        privateIp = ip;
        return this;
    }

    public final QosRequestBuilder withSource(ApplySource source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.source = source;
        return this;
    }

    public final QosRequestBuilder withServers(List<? extends ProbeResult> results) {
        Intrinsics.checkNotNullParameter(results, "results");
        // Each call replaces any earlier server list. Every probe result becomes one QosTarget,
        // and the list is presized to the result count.
        servers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(results, 10));
        for(ProbeResult result : results) {
            servers.add(QosTarget.Companion.buildQosTarget(result));
        }
        return this;
    }
}
