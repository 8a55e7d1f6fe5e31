/*
 * Pairs a domain with an ips string, both nullable, read from the JSON keys domain and ips or from
 * a Parcel. HybridProxyConfig holds a list of these and parcels each one inline through
 * writeToParcel and CREATOR, so the two strings must be written and read in the same order.
 */
package com.ps.hybrid.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class LocalTcpRealIpsExtra implements Parcelable {
    public static final Parcelable.Creator<LocalTcpRealIpsExtra> CREATOR = new LocalTcpRealIpsExtraCreator();

    @Expose
    @SerializedName("domain")
    private final String domain;

    @Expose
    @SerializedName("ips")
    private final String ips;

    public LocalTcpRealIpsExtra(String domain, String ips) {
        this.domain = domain;
        this.ips = ips;
    }

    public final String getDomain() {
        return this.domain;
    }

    public final String getIps() {
        return this.ips;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalTcpRealIpsExtra)) {
            return false;
        }
        LocalTcpRealIpsExtra localTcpRealIpsExtra = (LocalTcpRealIpsExtra) obj;
        // Both fields are compared null-safely, so two instances with null domain and null ips are
        // equal.
        return Intrinsics.areEqual(this.domain, localTcpRealIpsExtra.domain) && Intrinsics.areEqual(this.ips, localTcpRealIpsExtra.ips);
    }

    public int hashCode() {
        String domain = this.domain;
        int domainHash = domain == null ? 0 : domain.hashCode();
        String ips = this.ips;
        // Null fields count as 0, so an instance with both fields null hashes to 0*31 + 0 = 0.
        return (domainHash * 31) + (ips != null ? ips.hashCode() : 0);
    }

    public String toString() {
        return "LocalTcpRealIpsExtra(domain=" + this.domain + ", ips=" + this.ips + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.domain);
        parcel.writeString(this.ips);
    }

    public static final class LocalTcpRealIpsExtraCreator implements Parcelable.Creator<LocalTcpRealIpsExtra> {
        @Override
        public final LocalTcpRealIpsExtra createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Java evaluates arguments left to right, so the first readString fills domain and the
            // second fills ips, matching writeToParcel.
            return new LocalTcpRealIpsExtra(parcel.readString(), parcel.readString());
        }

        @Override
        public final LocalTcpRealIpsExtra[] newArray(int size) {
            return new LocalTcpRealIpsExtra[size];
        }
    }
}
