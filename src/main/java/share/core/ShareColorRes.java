package share.core;

/**
 * 颜色资源 ID 替代类
 */
public final class ShareColorRes {

    /**
     * @see R.color#share_library_black
     */
    public static int share_library_black = 2131034960;

    /**
     * @see R.color#share_library_bottom_dialog_background_dark
     */
    public static int share_library_bottom_dialog_background_dark = 2131034961;

    /**
     * @see R.color#share_library_bottom_dialog_background_light
     */
    public static int share_library_bottom_dialog_background_light = 2131034962;

    /**
     * @see R.color#share_library_color_black
     */
    public static int share_library_color_black = 2131034963;

    /**
     * @see R.color#share_library_divider
     */
    public static int share_library_divider = 2131034964;

    /**
     * @see R.color#share_library_item_share_text
     */
    public static int share_library_item_share_text = 2131034965;

    /**
     * @see R.color#share_library_ripple_light
     */
    public static int share_library_ripple_light = 2131034966;

    /**
     * @see R.color#share_library_transparent
     */
    public static int share_library_transparent = 2131034967;

    /**
     * @see R.color#share_library_white
     */
    public static int share_library_white = 2131034968;
}
