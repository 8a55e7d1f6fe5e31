/*
 * Mutable record of one host's network check. It holds the default DNS result, the HTTP DNS or
 * IP-direct result, a code and message for the domain request, a code and message for the IP
 * request, and an overall boolean. Only host is fixed; every other field can be changed through
 * its setter. The mask constructor fills omitted fields with "" for strings, -1 for codes and
 * false for result. equals, hashCode and toString cover all eight fields, so any setter call
 * changes a trace's hash, and a trace kept in a hash set or map key must not be changed there.
 */
package app.dns2;

import android.text.TextUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkTrace {

    private final String host;

    private String defaultDnsResult;

    private String httpDnsOrIpDirectResult;
    /**
     * The mask constructor defaults both codes to -1.
     */
    private int domainResponseCode;

    private String domainResponseMessage;
    private int ipResponseCode;

    private String ipResponseMessage;
    private boolean result;

    /**
     * Every string must be non-null, while the codes accept any int.
     */
    public NetworkTrace(String host, String defaultDnsResult, String httpDnsOrIpDirectResult, int domainResponseCode, String domainResponseMessage, int ipResponseCode, String ipResponseMessage, boolean result) {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(defaultDnsResult, "defaultDnsResult");
        Intrinsics.checkNotNullParameter(httpDnsOrIpDirectResult, "httpDnsOrIpDirectResult");
        Intrinsics.checkNotNullParameter(domainResponseMessage, "domainResponseMessage");
        Intrinsics.checkNotNullParameter(ipResponseMessage, "ipResponseMessage");
        this.host = host;
        this.defaultDnsResult = defaultDnsResult;
        this.httpDnsOrIpDirectResult = httpDnsOrIpDirectResult;
        this.domainResponseCode = domainResponseCode;
        this.domainResponseMessage = domainResponseMessage;
        this.ipResponseCode = ipResponseCode;
        this.ipResponseMessage = ipResponseMessage;
        this.result = result;
    }

    public final void setDefaultDnsResult(String defaultDnsResult) {
        Intrinsics.checkNotNullParameter(defaultDnsResult, "<set-?>");
        this.defaultDnsResult = defaultDnsResult;
    }

    public final void setDomainResponseCode(int domainResponseCode) {
        this.domainResponseCode = domainResponseCode;
    }

    /**
     * An empty message leaves the stored one in place. After "timeout" is set, a later "" keeps
     * "timeout", so a non-empty message can only be replaced by another non-empty one, never
     * cleared. Null is rejected by the check above before TextUtils.isEmpty runs.
     */
    public final void setDomainResponseMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (TextUtils.isEmpty(message)) {
            return;
        }
        this.domainResponseMessage = message;
    }

    public final void setHttpDnsOrIpDirectResult(String httpDnsOrIpDirectResult) {
        Intrinsics.checkNotNullParameter(httpDnsOrIpDirectResult, "<set-?>");
        this.httpDnsOrIpDirectResult = httpDnsOrIpDirectResult;
    }

    public final void setIpResponseCode(int ipResponseCode) {
        this.ipResponseCode = ipResponseCode;
    }

    /**
     * Behaves like setDomainResponseMessage: an empty string keeps the earlier IP message, and
     * null throws.
     */
    public final void setIpResponseMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (TextUtils.isEmpty(message)) {
            return;
        }
        this.ipResponseMessage = message;
    }

    public final void setResult(boolean result) {
        this.result = result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NetworkTrace)) {
            return false;
        }
        NetworkTrace networkTrace = (NetworkTrace) other;
        return Intrinsics.areEqual(this.host, networkTrace.host) && Intrinsics.areEqual(this.defaultDnsResult, networkTrace.defaultDnsResult) && Intrinsics.areEqual(this.httpDnsOrIpDirectResult, networkTrace.httpDnsOrIpDirectResult) && this.domainResponseCode == networkTrace.domainResponseCode && Intrinsics.areEqual(this.domainResponseMessage, networkTrace.domainResponseMessage) && this.ipResponseCode == networkTrace.ipResponseCode && Intrinsics.areEqual(this.ipResponseMessage, networkTrace.ipResponseMessage) && this.result == networkTrace.result;
    }

    @Override
    public int hashCode() {
        // Uses the same multiplier-31 fold over all eight fields in equals order, so equal traces
        // hash alike. Codes are added as raw ints.
        int hash = this.host.hashCode() * 31;
        hash = (this.defaultDnsResult.hashCode() + hash) * 31;
        hash = (this.httpDnsOrIpDirectResult.hashCode() + hash) * 31;
        hash = (this.domainResponseCode + hash) * 31;
        hash = (this.domainResponseMessage.hashCode() + hash) * 31;
        hash = (this.ipResponseCode + hash) * 31;
        hash = (this.ipResponseMessage.hashCode() + hash) * 31;
        return Boolean.hashCode(this.result) + hash;
    }

    @Override
    public String toString() {
        return "NetworkTrace(host=" + this.host + ", defaultDnsResult=" + this.defaultDnsResult + ", httpDnsOrIpDirectResult=" + this.httpDnsOrIpDirectResult
                + ", domainResponseCode=" + this.domainResponseCode + ", domainResponseMessage=" + this.domainResponseMessage + ", ipResponseCode=" + this.ipResponseCode
                + ", ipResponseMessage=" + this.ipResponseMessage + ", result=" + this.result + ")";
    }

    // Each bit set in mask replaces the matching argument with its default value.
    public NetworkTrace(String host, String defaultDnsResult, String httpDnsOrIpDirectResult, int domainResponseCode, String domainResponseMessage, int ipResponseCode, String ipResponseMessage, boolean result, int mask, DefaultConstructorMarker marker) {
        // Bit 1 is never tested, so host always comes from the argument and must still be
        // non-null. For example, mask 254 sets bits 2 through 128 and yields (host, "", "", -1,
        // "", -1, "", false). Mask 10 (2 | 8) changes only defaultDnsResult to "" and
        // domainResponseCode to -1.
        this(host, (mask & 2) != 0 ? "" : defaultDnsResult, (mask & 4) != 0 ? "" : httpDnsOrIpDirectResult, (mask & 8) != 0 ? -1 : domainResponseCode, (mask & 16) != 0 ? "" : domainResponseMessage, (mask & 32) != 0 ? -1 : ipResponseCode, (mask & 64) != 0 ? "" : ipResponseMessage, (mask & 128) != 0 ? false : result);
    }
}
