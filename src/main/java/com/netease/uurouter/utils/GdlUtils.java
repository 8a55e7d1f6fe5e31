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
        // Only URLs whose host equals the fixed gdl host get keys; all others are returned
        // unchanged.
        if (INSTANCE.isGdlUrl(originUrl)) {
            Uri parse = Uri.parse(originUrl);
            // Keys are added only when neither key1 nor key2 is present, so a URL already carrying
            // either one is returned as is.
            if (parse.getQueryParameter("key1") == null && parse.getQueryParameter("key2") == null) {
                Intrinsics.checkNotNull(parse);
                Pair<String, String> keys = INSTANCE.getKeys(parse);
                String key2 = keys.getSecond();
                String key1 = keys.getFirst();
                String uriString = parse.buildUpon().appendQueryParameter("key1", key1).appendQueryParameter("key2", key2).build().toString();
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
        // gdlKeys must be at least 8 characters or substring throws. The first 8 become key2 and
        // the rest key1, so 40 characters give an 8-character key2 and a 32-character key1.
        String substring = gdlKeys.substring(0, 8);
        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        String substring2 = gdlKeys.substring(8);
        Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
        return TuplesKt.to(substring2, substring);
    }

    private final boolean isGdlUrl(String str) {
        Uri parse = Uri.parse(str);
        return Intrinsics.areEqual(parse != null ? parse.getHost() : null, "files.download.example");
    }
}
