package share.core;

/**
 * 字符串资源 ID 替代类
 */
public final class ShareStringRes {

    /**
     * @see R.string#share_library_cancel
     */
    public static int share_library_cancel = 2131821088;

    /**
     * @see R.string#share_library_carry_on
     */
    public static int share_library_carry_on = 2131821089;

    /**
     * @see R.string#share_library_copy_link
     */
    public static int share_library_copy_link = 2131821090;

    /**
     * @see R.string#share_library_deny_permission_for_share_image_tips
     */
    public static int share_library_deny_permission_for_share_image_tips = 2131821091;

    /**
     * @see R.string#share_library_external_storage_permission_request
     */
    public static int share_library_external_storage_permission_request = 2131821092;

    /**
     * @see R.string#share_library_facebook
     */
    public static int share_library_facebook = 2131821093;

    /**
     * @see R.string#share_library_facebook_not_installed
     */
    public static int share_library_facebook_not_installed = 2131821094;

    /**
     * @see R.string#share_library_more
     */
    public static int share_library_more = 2131821095;

    /**
     * @see R.string#share_library_param_error
     */
    public static int share_library_param_error = 2131821096;

    /**
     * @see R.string#share_library_please_launch_facebook_first
     */
    public static int share_library_please_launch_facebook_first = 2131821097;

    /**
     * @see R.string#share_library_qq
     */
    public static int share_library_qq = 2131821098;

    /**
     * @see R.string#share_library_qq_not_installed
     */
    public static int share_library_qq_not_installed = 2131821099;

    /**
     * @see R.string#share_library_qq_zone
     */
    public static int share_library_qq_zone = 2131821100;

    /**
     * @see R.string#share_library_refresh
     */
    public static int share_library_refresh = 2131821101;

    /**
     * @see R.string#share_library_refresh_now
     */
    public static int share_library_refresh_now = 2131821102;

    /**
     * @see R.string#share_library_save_failed
     */
    public static int share_library_save_failed = 2131821103;

    /**
     * @see R.string#share_library_save_pic
     */
    public static int share_library_save_pic = 2131821104;

    /**
     * @see R.string#share_library_save_success
     */
    public static int share_library_save_success = 2131821105;

    /**
     * @see R.string#share_library_share_failed
     */
    public static int share_library_share_failed = 2131821106;

    /**
     * @see R.string#share_library_share_info_generation_failed
     */
    public static int share_library_share_info_generation_failed = 2131821107;

    /**
     * @see R.string#share_library_share_link
     */
    public static int share_library_share_link = 2131821108;

    /**
     * @see R.string#share_library_share_pic
     */
    public static int share_library_share_pic = 2131821109;

    /**
     * @see R.string#share_library_share_success
     */
    public static int share_library_share_success = 2131821110;

    /**
     * @see R.string#share_library_twitter
     */
    public static int share_library_twitter = 2131821111;

    /**
     * @see R.string#share_library_url_copy_hint
     */
    public static int share_library_url_copy_hint = 2131821112;

    /**
     * @see R.string#share_library_wechat
     */
    public static int share_library_wechat = 2131821113;

    /**
     * @see R.string#share_library_wechat_not_installed
     */
    public static int share_library_wechat_not_installed = 2131821114;

    /**
     * @see R.string#share_library_wechat_timeline
     */
    public static int share_library_wechat_timeline = 2131821115;

    /**
     * @see R.string#share_library_wechat_version_too_low
     */
    public static int share_library_wechat_version_too_low = 2131821116;

    /**
     * @see R.string#share_library_weibo
     */
    public static int share_library_weibo = 2131821117;

    /**
     * @see R.string#share_library_weibo_not_installed
     */
    public static int share_library_weibo_not_installed = 2131821118;

    /**
     * @see R.string#share_link
     */
    public static int share_link = 2131821119;

    /**
     * @see R.string#share_pictures
     */
    public static int share_pictures = 2131821120;
}
