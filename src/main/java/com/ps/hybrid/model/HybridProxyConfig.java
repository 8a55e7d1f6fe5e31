/*
 * Holds a hybrid proxy's TCP settings in four final fields that Gson fills from snake_case JSON
 * keys and that a Parcel carries between Android components. writeToParcel and
 * HybridProxyConfigCreator.createFromParcel share one field order, with the nested list written as
 * a count followed by each LocalTcpRealIpsExtra. isValid looks only at sniHosts and tcpExtra.
 */
package com.ps.hybrid.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class HybridProxyConfig implements Parcelable {
    public static final Parcelable.Creator<HybridProxyConfig> CREATOR = new HybridProxyConfigCreator();

    @Expose
    @SerializedName("local_tcp_sni_hosts")
    private final String sniHosts;

    @Expose
    @SerializedName("local_tcp_real_ips")
    private final String realIps;

    @Expose
    @SerializedName("local_tcp_extra")
    private final String tcpExtra;

    /**
     * The only field the constructor requires to be non-null; hashCode and writeToParcel call
     * methods on it directly.
     */
    @Expose
    @SerializedName("local_tcp_real_ips_extra")
    private final List<LocalTcpRealIpsExtra> realIpsExtra;

    public HybridProxyConfig(String sniHosts, String realIps, String tcpExtra, List<LocalTcpRealIpsExtra> realIpsExtra) {
        // Throws when realIpsExtra is null; the three strings may be null.
        Intrinsics.checkNotNullParameter(realIpsExtra, "realIpsExtra");
        this.sniHosts = sniHosts;
        this.realIps = realIps;
        this.tcpExtra = tcpExtra;
        this.realIpsExtra = realIpsExtra;
    }

    /**
     * True only when tcpExtra parses as a JSON object and sniHosts and tcpExtra are both
     * non-empty. For example, sniHosts "x" with tcpExtra "{}" passes, while tcpExtra "[1]" makes
     * JSONObject throw, so the error is printed and the method returns false.
     */
    public final boolean isValid() {
        try {
            if (this.tcpExtra == null) {
                return false;
            }
            // tcpExtra must parse as a JSON object
            new JSONObject(this.tcpExtra);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

        return (TextUtils.isEmpty(this.sniHosts) || TextUtils.isEmpty(this.tcpExtra)) ? false : true;
    }

    public final String getRealIps() {
        return this.realIps;
    }

    public final List<LocalTcpRealIpsExtra> getRealIpsExtra() {
        return this.realIpsExtra;
    }

    public final String getSniHosts() {
        return this.sniHosts;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final String getTcpExtra() {
        return this.tcpExtra;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HybridProxyConfig)) {
            return false;
        }
        HybridProxyConfig hybridProxyConfig = (HybridProxyConfig) obj;
        // areEqual is null-safe, and the list comparison uses List.equals, so entry order and each
        // LocalTcpRealIpsExtra.equals matter.
        return ((((Intrinsics.areEqual(this.sniHosts, hybridProxyConfig.sniHosts)) && (Intrinsics.areEqual(this.realIps, hybridProxyConfig.realIps))) && (Intrinsics.areEqual(this.tcpExtra, hybridProxyConfig.tcpExtra))) && Intrinsics.areEqual(this.realIpsExtra, hybridProxyConfig.realIpsExtra));
    }

    public int hashCode() {
        String sniHosts = this.sniHosts;
        // Multiply-by-31 chain with null strings counted as 0. With all strings null and an empty
        // list, the steps give 0, then 0, then 0*31 + 1 = 1, since an empty List hashes to 1.
        int hash = (sniHosts == null ? 0 : sniHosts.hashCode()) * 31;
        String realIps = this.realIps;
        int hashWithIps = (hash + (realIps == null ? 0 : realIps.hashCode())) * 31;
        String tcpExtra = this.tcpExtra;
        return ((hashWithIps + (tcpExtra != null ? tcpExtra.hashCode() : 0)) * 31) + this.realIpsExtra.hashCode();
    }

    public String toString() {
        return "HybridProxyConfig(sniHosts=" + this.sniHosts + ", realIPs=" + this.realIps + ", tcpExtra=" + this.tcpExtra + ", realIpsExtra=" + this.realIpsExtra + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.sniHosts);
        parcel.writeString(this.realIps);
        parcel.writeString(this.tcpExtra);
        List<LocalTcpRealIpsExtra> realIpsExtra = this.realIpsExtra;
        // The count goes first so createFromParcel knows how many entries follow.
        parcel.writeInt(realIpsExtra.size());
        for (LocalTcpRealIpsExtra localTcpRealIpsExtra : realIpsExtra) {
            localTcpRealIpsExtra.writeToParcel(parcel, flags);
        }
    }


    public static final class HybridProxyConfigCreator implements Parcelable.Creator<HybridProxyConfig> {
        @Override
        public final HybridProxyConfig createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            String sniHosts = parcel.readString();
            String realIps = parcel.readString();
            String tcpExtra = parcel.readString();

            // Reads back in write order: three strings, then the count, then that many entries.
            // Any change on one side misaligns every later read. A negative count makes the
            // ArrayList constructor throw.
            int size = parcel.readInt();
            ArrayList realIpsExtra = new ArrayList(size);
            int index = 0;
            while (index != size) {
                index++;
                realIpsExtra.add(LocalTcpRealIpsExtra.CREATOR.createFromParcel(parcel));
            }

            return new HybridProxyConfig(sniHosts, realIps, tcpExtra, realIpsExtra);
        }

        @Override
        public final HybridProxyConfig[] newArray(int size) {
            return new HybridProxyConfig[size];
        }
    }
}
