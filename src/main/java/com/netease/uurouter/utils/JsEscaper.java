/*
 * Percent-encodes text as UTF-8 through URLEncoder.
 */
package com.netease.uurouter.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class JsEscaper {
    private JsEscaper() {
    }

    // Percent-encodes text as UTF-8, with spaces as %20; null gives "".
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        try {
            // URLEncoder writes spaces as +, so they are replaced with %20. A literal plus is
            // already %2B and is not affected.
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this fallback to the raw text does not occur in
            // practice.
            return text;
        }
    }
}
