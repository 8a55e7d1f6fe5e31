package share.core;

/**
 * 布局资源 ID 替代类
 */
public final class ShareLayoutRes {

    /**
     * @see R.layout#share_library_activity_share_pro
     */
    public static int share_library_activity_share_pro = 2131427504;

    /**
     * @see R.layout#share_library_dialog_share_loading
     */
    public static int share_library_dialog_share_loading = 2131427505;

    /**
     * @see R.layout#share_library_item_share_platform
     */
    public static int share_library_item_share_platform = 2131427506;

    /**
     * @see R.layout#share_library_layout_share_image_billboard
     */
    public static int share_library_layout_share_image_billboard = 2131427507;

    /**
     * @see R.layout#share_library_layout_share_image_normal
     */
    public static int share_library_layout_share_image_normal = 2131427508;

    /**
     * @see R.layout#share_library_layout_share_image_simple
     */
    public static int share_library_layout_share_image_simple = 2131427509;
}
