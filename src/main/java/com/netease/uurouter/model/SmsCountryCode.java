/*
 * Holds country calling-code lists from JSON and cleans them in isValid. Null entries are removed
 * from upCodeSupportList, and a null list becomes empty. Both CountryCode lists are replaced by
 * StringUtils2.filterValid results. The object counts as valid only when recommendCode is
 * non-empty.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.network.Validatable;

import app.codec.StringUtils2;

public class SmsCountryCode implements Validatable {

    @Expose
    @SerializedName("country_code_hot")
    public List<CountryCode> hotCountryCodeList;

    @Expose
    @SerializedName("country_code_other")
    public List<CountryCode> otherCountryCodeList;

    @Expose
    @SerializedName("upcode_support_list")
    public List<String> upCodeSupportList;

    @Expose
    @SerializedName("recommend_code")
    public String recommendCode;

    @Override
    public boolean isValid() {
        if (upCodeSupportList == null) {
            upCodeSupportList = new ArrayList<>();
        } else {
            // Iterator removal avoids ConcurrentModificationException. Example: ["86", null]
            // becomes ["86"].
            Iterator<String> iterator = upCodeSupportList.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (next == null) {
                    iterator.remove();
                }
            }
        }
        // Both lists are filtered before recommendCode is checked, so they are cleaned even when
        // isValid returns false.
        hotCountryCodeList = StringUtils2.filterValid(hotCountryCodeList, "无效的热门国家: ");
        otherCountryCodeList = StringUtils2.filterValid(otherCountryCodeList, "无效的其他国家: ");
        return StringUtils2.isNotEmpty(recommendCode);
    }
}
