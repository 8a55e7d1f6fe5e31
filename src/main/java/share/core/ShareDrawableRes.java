package share.core;

/**
 * Drawable 资源 ID 替代类
 */
public final class ShareDrawableRes {

    /**
     * @see R.drawable#share_library_bg_share_top_radius
     */
    public static int share_library_bg_share_top_radius = 2131165792;

    /**
     * @see R.drawable#share_library_fg_share_image_gradient
     */
    public static int share_library_fg_share_image_gradient = 2131165793;

    /**
     * @see R.drawable#share_library_ic_share_button_close
     */
    public static int share_library_ic_share_button_close = 2131165794;

    /**
     * @see R.drawable#share_library_ic_share_button_close_normal
     */
    public static int share_library_ic_share_button_close_normal = 2131165795;

    /**
     * @see R.drawable#share_library_ic_share_button_close_pressed
     */
    public static int share_library_ic_share_button_close_pressed = 2131165796;

    /**
     * @see R.drawable#share_library_ic_share_facebook
     */
    public static int share_library_ic_share_facebook = 2131165797;

    /**
     * @see R.drawable#share_library_ic_share_facebook_normal
     */
    public static int share_library_ic_share_facebook_normal = 2131165798;

    /**
     * @see R.drawable#share_library_ic_share_facebook_pressed
     */
    public static int share_library_ic_share_facebook_pressed = 2131165799;

    /**
     * @see R.drawable#share_library_ic_share_icon_generatepicture
     */
    public static int share_library_ic_share_icon_generatepicture = 2131165800;

    /**
     * @see R.drawable#share_library_ic_share_icon_generatepicture_normal
     */
    public static int share_library_ic_share_icon_generatepicture_normal = 2131165801;

    /**
     * @see R.drawable#share_library_ic_share_icon_generatepicture_pressed
     */
    public static int share_library_ic_share_icon_generatepicture_pressed = 2131165802;

    /**
     * @see R.drawable#share_library_ic_share_icon_savepicture_single
     */
    public static int share_library_ic_share_icon_savepicture_single = 2131165803;

    /**
     * @see R.drawable#share_library_ic_share_icon_savepicture_single_normal
     */
    public static int share_library_ic_share_icon_savepicture_single_normal = 2131165804;

    /**
     * @see R.drawable#share_library_ic_share_icon_savepicture_single_pressed
     */
    public static int share_library_ic_share_icon_savepicture_single_pressed = 2131165805;

    /**
     * @see R.drawable#share_library_ic_share_link
     */
    public static int share_library_ic_share_link = 2131165806;

    /**
     * @see R.drawable#share_library_ic_share_link_normal
     */
    public static int share_library_ic_share_link_normal = 2131165807;

    /**
     * @see R.drawable#share_library_ic_share_link_pressed
     */
    public static int share_library_ic_share_link_pressed = 2131165808;

    /**
     * @see R.drawable#share_library_ic_share_moments
     */
    public static int share_library_ic_share_moments = 2131165809;

    /**
     * @see R.drawable#share_library_ic_share_moments_normal
     */
    public static int share_library_ic_share_moments_normal = 2131165810;

    /**
     * @see R.drawable#share_library_ic_share_moments_pressed
     */
    public static int share_library_ic_share_moments_pressed = 2131165811;

    /**
     * @see R.drawable#share_library_ic_share_more
     */
    public static int share_library_ic_share_more = 2131165812;

    /**
     * @see R.drawable#share_library_ic_share_more_normal
     */
    public static int share_library_ic_share_more_normal = 2131165813;

    /**
     * @see R.drawable#share_library_ic_share_more_pressed
     */
    public static int share_library_ic_share_more_pressed = 2131165814;

    /**
     * @see R.drawable#share_library_ic_share_qq
     */
    public static int share_library_ic_share_qq = 2131165815;

    /**
     * @see R.drawable#share_library_ic_share_qq_normal
     */
    public static int share_library_ic_share_qq_normal = 2131165816;

    /**
     * @see R.drawable#share_library_ic_share_qq_pressed
     */
    public static int share_library_ic_share_qq_pressed = 2131165817;

    /**
     * @see R.drawable#share_library_ic_share_qqzone
     */
    public static int share_library_ic_share_qqzone = 2131165818;

    /**
     * @see R.drawable#share_library_ic_share_qqzone_normal
     */
    public static int share_library_ic_share_qqzone_normal = 2131165819;

    /**
     * @see R.drawable#share_library_ic_share_qqzone_pressed
     */
    public static int share_library_ic_share_qqzone_pressed = 2131165820;

    /**
     * @see R.drawable#share_library_ic_share_twitter
     */
    public static int share_library_ic_share_twitter = 2131165821;

    /**
     * @see R.drawable#share_library_ic_share_twitter_normal
     */
    public static int share_library_ic_share_twitter_normal = 2131165822;

    /**
     * @see R.drawable#share_library_ic_share_twitter_pressed
     */
    public static int share_library_ic_share_twitter_pressed = 2131165823;

    /**
     * @see R.drawable#share_library_ic_share_web_refresh
     */
    public static int share_library_ic_share_web_refresh = 2131165824;

    /**
     * @see R.drawable#share_library_ic_share_web_refresh_normal
     */
    public static int share_library_ic_share_web_refresh_normal = 2131165825;

    /**
     * @see R.drawable#share_library_ic_share_web_refresh_pressed
     */
    public static int share_library_ic_share_web_refresh_pressed = 2131165826;

    /**
     * @see R.drawable#share_library_ic_share_wechat
     */
    public static int share_library_ic_share_wechat = 2131165827;

    /**
     * @see R.drawable#share_library_ic_share_wechat_normal
     */
    public static int share_library_ic_share_wechat_normal = 2131165828;

    /**
     * @see R.drawable#share_library_ic_share_wechat_pressed
     */
    public static int share_library_ic_share_wechat_pressed = 2131165829;

    /**
     * @see R.drawable#share_library_ic_share_weibo
     */
    public static int share_library_ic_share_weibo = 2131165830;

    /**
     * @see R.drawable#share_library_ic_share_weibo_normal
     */
    public static int share_library_ic_share_weibo_normal = 2131165831;

    /**
     * @see R.drawable#share_library_ic_share_weibo_pressed
     */
    public static int share_library_ic_share_weibo_pressed = 2131165832;

    /**
     * @see R.drawable#share_library_item_bg_light
     */
    public static int share_library_item_bg_light = 2131165833;
}
