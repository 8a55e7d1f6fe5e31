package share.core;

import com.netease.uurouter.R;

/**
 * styleable 资源 ID 替代类
 */
public final class RoundedImageViewAttrs {

    /**
     * @see android.R.attr#scaleType
     */
    public static int RoundedImageView_android_scaleType = 0;

    /**
     * @see R.attr#bottom_left_corner_radius
     */
    public static int RoundedImageView_bottom_left_corner_radius = 1;

    /**
     * @see R.attr#bottom_right_corner_radius
     */
    public static int RoundedImageView_bottom_right_corner_radius = 2;

    /**
     * @see R.attr#corner_radius
     */
    public static int RoundedImageView_corner_radius = 3;

    /**
     * @see R.attr#riv_border_color
     */
    public static int RoundedImageView_riv_border_color = 4;

    /**
     * @see R.attr#riv_border_width
     */
    public static int RoundedImageView_riv_border_width = 5;

    /**
     * @see R.attr#riv_corner_radius
     */
    public static int RoundedImageView_riv_corner_radius = 6;

    /**
     * @see R.attr#riv_corner_radius_bottom_left
     */
    public static int RoundedImageView_riv_corner_radius_bottom_left = 7;

    /**
     * @see R.attr#riv_corner_radius_bottom_right
     */
    public static int RoundedImageView_riv_corner_radius_bottom_right = 8;

    /**
     * @see R.attr#riv_corner_radius_top_left
     */
    public static int RoundedImageView_riv_corner_radius_top_left = 9;

    /**
     * @see R.attr#riv_corner_radius_top_right
     */
    public static int RoundedImageView_riv_corner_radius_top_right = 10;

    /**
     * @see R.attr#riv_foreground
     */
    public static int RoundedImageView_riv_foreground = 11;

    /**
     * @see R.attr#riv_mutate_background
     */
    public static int RoundedImageView_riv_mutate_background = 12;

    /**
     * @see R.attr#riv_oval
     */
    public static int RoundedImageView_riv_oval = 13;

    /**
     * @see R.attr#riv_tile_mode
     */
    public static int RoundedImageView_riv_tile_mode = 14;

    /**
     * @see R.attr#riv_tile_mode_x
     */
    public static int RoundedImageView_riv_tile_mode_x = 15;

    /**
     * @see R.attr#riv_tile_mode_y
     */
    public static int RoundedImageView_riv_tile_mode_y = 16;

    /**
     * @see R.attr#top_left_corner_radius
     */
    public static int RoundedImageView_top_left_corner_radius = 17;

    /**
     * @see R.attr#top_right_corner_radius
     */
    public static int RoundedImageView_top_right_corner_radius = 18;

    /**
     * @see R.styleable#RoundedImageView
     */
    public static int[] RoundedImageView = R.styleable.RoundedImageView;
}
