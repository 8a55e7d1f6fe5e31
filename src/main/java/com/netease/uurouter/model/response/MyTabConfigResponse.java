/*
 * Holds the three sections of the my-tab config payload filled by Gson and decides whether the
 * payload can be used. isValid requires the vip card and accepts the college discount and banner
 * when each is either absent or passes StringUtils2.isValid. equals and hashCode use the same
 * three fields, so two responses with equal sections act as the same key in hash-based
 * collections.
 */
package com.netease.uurouter.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.model.my.Banner;
import com.netease.uurouter.model.my.CollegeDiscount;
import com.netease.uurouter.model.my.VipCard;

import java.util.Objects;

import app.codec.StringUtils2;

public class MyTabConfigResponse extends UUNetworkResponse {
    @Expose
    @SerializedName("vip_card")
    public VipCard vipCard;

    @Expose
    @SerializedName("college_discount")
    public CollegeDiscount collegeDiscount;

    @Expose
    @SerializedName("banner")
    public Banner banner;

    @Override
    public boolean isValid() {
        // vipCard is mandatory: a null or failing card rejects the whole response, even when the
        // other two sections are fine.
        return StringUtils2.isValid(vipCard) &&
                (collegeDiscount == null || StringUtils2.isValid(collegeDiscount)) &&
                (banner == null || StringUtils2.isValid(banner));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MyTabConfigResponse that = (MyTabConfigResponse) o;

        if (!Objects.equals(vipCard, that.vipCard)) return false;
        if (!Objects.equals(collegeDiscount, that.collegeDiscount))
            return false;
        return Objects.equals(banner, that.banner);
    }

    @Override
    public int hashCode() {
        // A null field adds 0 and each step multiplies by 31, in the same field order that equals
        // compares them.
        int result = vipCard != null ? vipCard.hashCode() : 0;
        result = 31 * result + (collegeDiscount != null ? collegeDiscount.hashCode() : 0);
        result = 31 * result + (banner != null ? banner.hashCode() : 0);
        return result;
    }
}
