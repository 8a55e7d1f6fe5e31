/*
 * Picks one of three bundled HTML asset pages, in simplified Chinese, traditional Chinese or
 * English, for a Q&A list, a delay explanation and an error list. Each URL getter builds a
 * "language_COUNTRY" key from the first locale of the application's configuration. It checks that
 * key against the simplified list first and the traditional list second, and falls back to the
 * English page for any other key.
 */
package com.netease.uurouter.utils;

import androidx.core.os.ConfigurationCompat;

import com.netease.uurouter.core.UUApplication;

import java.util.ArrayList;
import java.util.Locale;

public class LocaleUtils {

    /**
     * Matching is an exact string comparison against the key from getLocaleString, so only these
     * three region codes select the traditional pages.
     */
    static private final ArrayList<String> TRADITINOAL_CHINESE = new ArrayList<String>() {{
        add("zh_TW");
        add("zh_HK");
        add("zh_MO");
    }};

    static private final ArrayList<String> SIMPLIFIED_CHINESE = new ArrayList<String>() {{
        add("zh_CN");
        add("zh_SG");
    }};

    /**
     * Only the first entry of the locale list is used; Chinese in Taiwan gives "zh_TW", while a
     * locale without a country gives "zh_", which matches neither list and so falls through to
     * English.
     */
    static public String getLocaleString() {
        Locale locale = ConfigurationCompat.getLocales(UUApplication.getInstance().getApplicationContext()
                .getResources().getConfiguration()).get(0);
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    static public String getQAListUrl() {
        String locale = getLocaleString();
        if (SIMPLIFIED_CHINESE.contains(locale)) {
            return "file:///android_asset/html/online/qalist_chs.html";
        }

        if (TRADITINOAL_CHINESE.contains(locale)) {
            return "file:///android_asset/html/online/qalist_cht.html";
        }

        return "file:///android_asset/html/online/qalist_en.html";
    }

    static public String getDelayExplanationUrl() {
        String locale = getLocaleString();
        if (SIMPLIFIED_CHINESE.contains(locale)) {
            return "file:///android_asset/html/buildin/delay_explanation_chs.html";
        }

        if (TRADITINOAL_CHINESE.contains(locale)) {
            return "file:///android_asset/html/buildin/delay_explanation_cht.html";
        }

        return "file:///android_asset/html/buildin/delay_explanation_en.html";
    }

    static public String getErrorListUrl() {
        String locale = getLocaleString();
        if (SIMPLIFIED_CHINESE.contains(locale)) {
            return "file:///android_asset/html/buildin/errorlist_chs.html";
        }

        if (TRADITINOAL_CHINESE.contains(locale)) {
            return "file:///android_asset/html/buildin/errorlist_cht.html";
        }

        return "file:///android_asset/html/buildin/errorlist_en.html";
    }
}
