/*
 * Gson-mapped model of a title, summary, uri, an online flag and an offline toast text. Equality
 * covers all five fields, but the validity check looks only at title, summary and uri.
 */
package com.netease.uurouter.model.my;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.network.Validatable;

import app.codec.StringUtils2;

public class CollegeDiscount implements Validatable {
    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("summary")
    @Expose
    public String summary;

    @SerializedName("uri")
    @Expose
    public String uri;

    @SerializedName("online")
    @Expose
    public boolean online;

    @SerializedName("offline_toast")
    @Expose
    public String offlineToast;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CollegeDiscount that = (CollegeDiscount) o;

        // The boolean is compared first as the cheapest check. The four strings follow through
        // Objects.equals, which treats two nulls as equal.
        if (online != that.online) return false;
        if (!Objects.equals(title, that.title)) return false;
        if (!Objects.equals(summary, that.summary)) return false;
        if (!Objects.equals(uri, that.uri)) return false;
        return Objects.equals(offlineToast, that.offlineToast);
    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        // online folds in as 1 or 0, so two instances that differ only in this flag hash
        // differently.
        result = 31 * result + (online ? 1 : 0);
        result = 31 * result + (offlineToast != null ? offlineToast.hashCode() : 0);
        return result;
    }

    /**
     * online and offlineToast are not passed to the check, so they never affect the result.
     */
    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(title, summary, uri);
    }
}
