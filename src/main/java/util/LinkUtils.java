/*
 * Screens strings before they are used as links by parsing them as a Uri.
 */
package util;

import android.net.Uri;
import android.text.TextUtils;

public class LinkUtils {
    // A link needs a scheme and a host, e.g. https://host/path or uu-router-mobile://webview.
    public static boolean isValidLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        Uri uri = Uri.parse(link);
        // example.com/page has no scheme and fails. mailto:x@y parses as an opaque Uri with no
        // host and fails too.
        return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
    }
}
