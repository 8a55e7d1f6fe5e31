/*
 * A country entry with a dialing code and search keywords, plus an in-code type that marks normal
 * rows or header rows. isValid fills a null pinyin with an empty string and requires country and
 * code. match relies on all three being non-null, so call it only on entries that passed isValid.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

import app.network.JsonHelper;
import app.network.Validatable;

import app.codec.StringUtils2;

public class CountryCode implements Validatable {
    @Expose
    @SerializedName("country")
    public String country;

    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("pinyin")
    public String pinyin; //or key words

    /**
     * Source-retained int constants for type; the annotation does not exist at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int NORMAL = 0;
        int HEADER = 1;
    }
    public int type = Type.NORMAL;

    @Override
    public boolean isValid() {
        if (pinyin == null) {
            pinyin = ""; // 没有拼音, 搜索只能针对code和country
        }
        return StringUtils2.isNotEmpty(country, code);
    }

    /**
     * Lower-cases the query and all three fields with the default locale, then tests substring
     * containment. For example, "CHI" matches country "China", and "86" matches code "+86". The
     * matching is therefore case-insensitive.
     */
    public boolean match(CharSequence text) {
        String query = text.toString().toLowerCase(Locale.getDefault());
        return  country.toLowerCase(Locale.getDefault()).contains(query) ||
                code.toLowerCase(Locale.getDefault()).contains(query) ||
                pinyin.toLowerCase(Locale.getDefault()).contains(query);
    }

    @Override
    public String toString() {
        return new JsonHelper().toJson(this);
    }
}
