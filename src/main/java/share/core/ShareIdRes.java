package share.core;

/**
 * id 资源 ID 替代类
 */
public final class ShareIdRes {

    /**
     * @see R.id#app_icon
     */
    public static int app_icon = 2131230811;

    /**
     * @see R.id#billboard
     */
    public static int billboard = 2131230837;

    /**
     * @see R.id#bottom_container
     */
    public static int bottom_container = 2131230842;

    /**
     * @see R.id#cancel
     */
    public static int cancel = 2131230868;

    /**
     * @see R.id#close
     */
    public static int close = 2131230912;

    /**
     * @see R.id#container1
     */
    public static int container1 = 2131230926;

    /**
     * @see R.id#container2
     */
    public static int container2 = 2131230927;

    /**
     * @see R.id#content
     */
    public static int content = 2131230928;

    /**
     * @see R.id#fg_gradient
     */
    public static int fg_gradient = 2131230999;

    /**
     * @see R.id#icon
     */
    public static int icon = 2131231039;

    /**
     * @see R.id#image
     */
    public static int image = 2131231045;

    /**
     * @see R.id#image_bottom
     */
    public static int image_bottom = 2131231047;

    /**
     * @see R.id#image_container
     */
    public static int image_container = 2131231048;

    /**
     * @see R.id#image_top
     */
    public static int image_top = 2131231049;

    /**
     * @see R.id#line1
     */
    public static int line1 = 2131231082;

    /**
     * @see R.id#line2
     */
    public static int line2 = 2131231083;

    /**
     * @see R.id#progress_loading
     */
    public static int progress_loading = 2131231255;

    /**
     * @see R.id#qr_code
     */
    public static int qr_code = 2131231265;

    /**
     * @see R.id#root
     */
    public static int root = 2131231304;

    /**
     * @see R.id#save_pic
     */
    public static int save_pic = 2131231309;

    /**
     * @see R.id#slogan
     */
    public static int slogan = 2131231369;

    /**
     * @see R.id#text
     */
    public static int text = 2131231425;
}
