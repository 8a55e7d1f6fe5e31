/*
 * Gson-mapped model of a card with a title, summary, button text and an integer status, compared
 * by value over all four fields.
 */
package com.netease.uurouter.model.my;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.network.Validatable;

import app.codec.StringUtils2;

public class VipCard implements Validatable {
    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("summary")
    @Expose
    public String summary;

    @SerializedName("button_text")
    @Expose
    public String buttonText;

    @SerializedName("status")
    @Expose
    public int status;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VipCard vipCard = (VipCard) o;

        // status is compared first as a plain int. The strings use Objects.equals, so null matches
        // null.
        if (status != vipCard.status) return false;
        if (!Objects.equals(title, vipCard.title)) return false;
        if (!Objects.equals(summary, vipCard.summary)) return false;
        return Objects.equals(buttonText, vipCard.buttonText);
    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + (buttonText != null ? buttonText.hashCode() : 0);
        // status is added as is, so when the other fields match the hashes differ by exactly the
        // status difference; for example, status 1 and status 2 differ by 1.
        result = 31 * result + status;
        return result;
    }

    /**
     * status is not part of the check, so any status value is accepted.
     */
    @Override
    public boolean isValid() {
        return StringUtils2.isNotEmpty(title, summary, buttonText);
    }
}
