/*
 * Chooses an Intent to launch from a list of channels, each holding URI strings in the intent:
 * scheme. getAvailableIntent parses them with Intent.parseUri and returns the first one that
 * IntentUtils.canResolve accepts, scanning entries with one fixed channel name before the rest.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.content.Intent;

import com.netease.uurouter.model.ChannelIntent;

import java.net.URISyntaxException;
import java.util.List;

import com.netease.uurouter.utils.IntentUtils;

public class ChannelScoreUtils {

    public static Intent getAvailableIntent(final Context context, List<ChannelIntent> channelIntents) {
        // vivo 渠道优先
        for (ChannelIntent intent : channelIntents) {
            // channel must be non-null, since equals is called on it. Matching entries are scanned
            // in list order, and URIs that fail to parse are logged and skipped.
            if (intent.channel.equals("vivo")) {
                for (String uri : intent.intents) {
                    try {
                        Intent intent1 = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                        if (IntentUtils.canResolve(context, intent1))
                            return intent1;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The second pass covers every entry in list order, including the ones already tried
        // above; if no URI resolves, the method returns null.
        for (ChannelIntent channelIntent : channelIntents) {
            for (String uri : channelIntent.intents) {
                try {
                    Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                    if (IntentUtils.canResolve(context, intent))
                        return intent;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
