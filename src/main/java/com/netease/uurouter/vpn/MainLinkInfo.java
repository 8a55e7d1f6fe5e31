/*
 * Holds the parameters of one main link: a session ID, an Acc, a gid, an encryption flag, an
 * integer P2P flag, an account and a gaccCode. Only the session ID and the encryption flag can
 * change after construction, through their setters. equals, hashCode and toString all use every
 * field, so two instances are equal only when all seven fields match.
 */
package com.netease.uurouter.vpn;

import com.netease.uurouter.model.Acc;

import kotlin.jvm.internal.Intrinsics;

final class MainLinkInfo {
        private long sessionID;
        private final Acc acc;
        private final String gid;
        private boolean encrypt;
        private final int p2p;
        private final String account;
        private final String gaccCode;

        /**
         * Intrinsics.checkNotNullParameter throws on a null acc, gid, account or gaccCode before
         * any field is set, which lets hashCode call hashCode on those fields without null checks.
         */
        public MainLinkInfo(long mSessionID, Acc acc, String gid, boolean mEncrypt, int mP2PFlag, String account, String gaccCode) {
            Intrinsics.checkNotNullParameter(acc, "acc");
            Intrinsics.checkNotNullParameter(gid, "gid");
            Intrinsics.checkNotNullParameter(account, "account");
            Intrinsics.checkNotNullParameter(gaccCode, "gaccCode");
            this.sessionID = mSessionID;
            this.acc = acc;
            this.gid = gid;
            this.encrypt = mEncrypt;
            this.p2p = mP2PFlag;
            this.account = account;
            this.gaccCode = gaccCode;
        }

    public final Acc getAcc() {
        return this.acc;
    }

    public final String getAccount() {
        return this.account;
    }

    public final boolean isEncrypt() {
        return this.encrypt;
    }

    public final String getGaccCode() {
        return this.gaccCode;
    }

    public final String getGid() {
        return this.gid;
    }

    /**
     * Compares the fields in declaration order and returns false at the first mismatch;
     * Intrinsics.areEqual treats two nulls as equal and otherwise delegates to equals.
     */
    public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof MainLinkInfo)) {
                return false;
            }
            MainLinkInfo linkInfo = (MainLinkInfo) other;
            if (this.sessionID != linkInfo.sessionID) {
                return false;
            }
            if (!Intrinsics.areEqual(this.acc, linkInfo.acc)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.gid, linkInfo.gid)) {
                return false;
            }
            if (this.encrypt != linkInfo.encrypt) {
                return false;
            }
            if (this.p2p != linkInfo.p2p) {
                return false;
            }
            if (!Intrinsics.areEqual(this.account, linkInfo.account)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.gaccCode, linkInfo.gaccCode)) {
                return false;
            }
            return true;
        }

    public final long getSessionId() {
        return this.sessionID;
    }

    public final int getP2PFlag() {
        return this.p2p;
    }

    /**
     * equals and hashCode both read this flag, so setting it changes the object's equality and
     * hash.
     */
    public final void setEncrypt(boolean z) {
        this.encrypt = z;
    }

    /**
     * Combines the fields with multiplier 31, in the same order as equals. Boolean.hashCode gives
     * 1231 for true and 1237 for false, and that term is multiplied by 31 three more times, so
     * flipping encrypt shifts the hash by 6 × 29791 = 178746, wrapping on int overflow.
     */
    public int hashCode() {
            return (((((((((((Long.hashCode(this.sessionID) * 31) + this.acc.hashCode()) * 31) + this.gid.hashCode()) * 31) + Boolean.hashCode(this.encrypt)) * 31) + this.p2p) * 31) + this.account.hashCode()) * 31) + this.gaccCode.hashCode();
        }

    /**
     * Like setEncrypt, this changes a field that equals and hashCode read.
     */
    public final void setSessionId(long j) {
        this.sessionID = j;
    }

    /**
     * The int p2p flag is printed under the label isP2P.
     */
    public String toString() {
            return "MainLinkInfo(sessionID=" + this.sessionID + ", acc=" + this.acc + ", gid=" + this.gid + ", encrypt=" + this.encrypt + ", isP2P=" + this.p2p + ", account=" + this.account + ", gaccCode=" + this.gaccCode + ")";
        }
    }
