/*
 * Adds key1 and key2 query parameters to URLs on one fixed host, taking both values from a single
 * string that NativeUtils.getGdlKeys returns for the URL's path. URLs on other hosts, or ones
 * already carrying either key, are returned unchanged.
 */
package com.netease.uurouter.utils;

import android.net.Uri;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.jvm.internal.Intrinsics;

public final class GdlUtils {

    public static final GdlUtils INSTANCE;

    static {
        INSTANCE = new GdlUtils();
    }

    private GdlUtils() {
    }

    /**
     * 对gdl域名下的链接生成具有鉴权的链接
     *
     * @param originUrl 原始url
     * @return 生成链接
     */
    public static final String generateUrlWithAuth(String originUrl) {
        Intrinsics.checkNotNullParameter(originUrl, "originUrl");
        if (INSTANCE.isGdlUrl(originUrl)) {
            Uri uri = Uri.parse(originUrl);
            // If either key is already present the URL is returned as is, so running it through
            // twice does not append a second pair.
            if (uri.getQueryParameter("key1") == null && uri.getQueryParameter("key2") == null) {
                Intrinsics.checkNotNull(uri);
                Pair<String, String> keys = INSTANCE.getKeys(uri);
                String key2 = keys.getSecond();
                String key1 = keys.getFirst();
                String uriString = uri.buildUpon().appendQueryParameter("key1", key1).appendQueryParameter("key2", key2).build().toString();
                Intrinsics.checkNotNullExpressionValue(uriString, "toString(...)");
                return uriString;
            }
            return originUrl;
        }
        return originUrl;
    }

    private final Pair<String, String> getKeys(Uri uri) {
        String gdlKeys = NativeUtils.getGdlKeys(uri.getPath());
        Intrinsics.checkNotNull(gdlKeys);
        // The first 8 characters become key2 and the rest key1, so the native string must be at
        // least 8 long. For "abcdefgh1234", key2 is "abcdefgh" and key1 is "1234".
        String key2 = gdlKeys.substring(0, 8);
        Intrinsics.checkNotNullExpressionValue(key2, "substring(...)");
        String key1 = gdlKeys.substring(8);
        Intrinsics.checkNotNullExpressionValue(key1, "substring(...)");
        return TuplesKt.to(key1, key2);
    }

    private final boolean isGdlUrl(String url) {
        Uri uri = Uri.parse(url);
        // Only an exact host match counts, so a subdomain of that host is not signed.
        return Intrinsics.areEqual(uri != null ? uri.getHost() : null, "files.download.example");
    }
}
