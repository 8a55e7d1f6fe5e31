/*
 * Lookup is exact and case-sensitive, and a null name is false for both checks.
 */
package app.share;

import java.util.Arrays;
import java.util.List;

/**
 * The names the share sheet knows: channels are the top row, actions the bottom row.
 */
public final class ShareTargets {
    /**
     * MORE is in both lists, so it counts as a channel and as an action.
     */
    private static final List<String> CHANNELS = Arrays.asList("WECHAT_FRIENDS", "WECHAT_TIMELINE", "QQ_FRIENDS",
            "QQ_ZONE", "SINA_WEIBO", "MORE", "FACEBOOK", "TWITTER");
    private static final List<String> ACTIONS = Arrays.asList("COPY_LINK", "MORE", "IMAGE_SHARE", "REFRESH", "SAVE_ALBUM");

    private ShareTargets() {
    }

    public static boolean isChannel(String name) {
        return CHANNELS.contains(name);
    }

    public static boolean isAction(String name) {
        return ACTIONS.contains(name);
    }
}
