/*
 * Converts an optional channel into query parameters for SignedRequest constructors. It returns a
 * single uu_channel entry when StringUtils2.isNotEmpty accepts the channel, and null otherwise.
 */
package app.network.request2;

import java.util.ArrayList;
import java.util.List;

import app.network.RequestParam;
import app.codec.StringUtils2;

public final class ChannelParams {

    public static final RequestParam[] toParams(String channel) {
        return buildChannelList(channel);
    }

    private static final RequestParam[] buildChannelList(String channel) {
        List<RequestParam> params = new ArrayList<>();
        if (StringUtils2.isNotEmpty(channel)) {
            params.add(new RequestParam("uu_channel", channel));
        }

        // Callers get null, not a zero-length array, when nothing was added.
        if (params.size() == 0) {
            return null;
        } else {
            return params.toArray(new RequestParam[0]);
        }
    }
}
