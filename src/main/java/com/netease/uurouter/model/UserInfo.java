/*
 * Holds the signed-in user parsed from the server's JSON, and compares a new copy with the
 * previous one to decide when listeners must redraw. isValid decides whether a copy is accepted at
 * all. isStateUpdate compares the identity, the minor flag and the VIP block. The active and
 * expired badge getters share one switch, so they always map a membership level the same way.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import app.codec.StringUtils2;
import app.network.JsonHelper;
import app.network.Validatable;

/**
 * The signed-in user, as the server sends it under user_info and as PrefUtils keeps it (JSON).
 */
public class UserInfo implements Validatable {
    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("mobile")
    public String mobile;

    @Expose
    @SerializedName("country_code")
    public String countryCode;

    @Expose
    @SerializedName("nickname")
    public String nickname;

    @Expose
    @SerializedName("avatar")
    public String avatar;

    @Expose
    @SerializedName("has_custom_nickname")
    public boolean hasCustomNickname;

    @Expose
    @SerializedName("in_minor_mode")
    public boolean inMinorMode;

    @Expose
    @SerializedName("vip_info")
    public VipInfo vipInfo;

    @Expose
    @SerializedName("uubox_list")
    public List<BoxSetting> uuboxList;

    @Override
    public boolean isValid() {
        // An empty id fails outright. A missing vipInfo is allowed, but a vipInfo that is present
        // must pass its own check, so one bad VIP block rejects the whole user.
        return StringUtils2.isNotEmpty(id) && (vipInfo == null || vipInfo.isValid());
    }

    /**
     * True when listeners must redraw: another (or no previous) user, a minor mode switch, or a
     * change of the VIP or trial state.
     */
    public boolean isStateUpdate(UserInfo old) {
        // A null old user, a different id or a flipped minor flag each count as a change before
        // any VIP data is looked at. Two null ids compare equal through Objects.equals.
        if (old == null || !Objects.equals(id, old.id) || inMinorMode != old.inMinorMode) {
            return true;
        }
        if (vipInfo == null || old.vipInfo == null) {
            // When at least one side is null, this is true only when exactly one is null. Both
            // null gives false, so a user who never had VIP data is not redrawn for it.
            return vipInfo != old.vipInfo;
        }
        // The receiver here is the old VIP block, and the new one is the argument.
        return old.vipInfo.isVipOrTryStateChanged(vipInfo);
    }

    /**
     * Badge type of an active membership: 3 global (OVERSEA), 2 premium (SENIOR or TRIAL), 0 none.
     */
    public int getVipType() {
        if (vipInfo == null || !vipInfo.isVipAvailable()) {
            return 0;
        }
        return badgeType(vipInfo.vip);
    }

    /**
     * Badge type of a membership that has run out (same values as getVipType), 0 when none ran out.
     */
    public int getExpiredVipType() {
        // An expired badge needs VIP data that is no longer available and an expire value above 0.
        // An expire of 0 or below counts as never having had a membership and gives 0.
        if (vipInfo == null || vipInfo.isVipAvailable() || vipInfo.expire <= 0) {
            return 0;
        }
        return badgeType(vipInfo.vip);
    }

    /**
     * Any vip code other than the three listed, including 0, maps to no badge.
     */
    private static int badgeType(int vip) {
        switch (vip) {
            case VipInfo.Member.OVERSEA:
                return 3;
            case VipInfo.Member.SENIOR:
            case VipInfo.Member.TRIAL:
                return 2;
            default:
                return 0;
        }
    }

    public String toJson() {
        return new JsonHelper().toJson(this);
    }
}
