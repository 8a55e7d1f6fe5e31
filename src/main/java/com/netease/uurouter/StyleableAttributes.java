/*
 * Maps each custom view's styleable attribute names to fixed positions inside that view's
 * attribute array, and exposes the arrays themselves under the same view names. The arrays are
 * copied from R.styleable when the class initializes. The static block then assigns every index.
 * Index values restart at 0 for each view, so a name only makes sense together with the array
 * whose prefix it carries. For example, CustomCircleProgressBar_progress_width = 8 is the ninth
 * and last entry of CustomCircleProgressBar.
 */
package com.netease.uurouter;

public final class StyleableAttributes {

    /**
     * Until the static block below runs, these index fields hold Java's default of 0. They are
     * public and not final, so any code that writes to them changes the position every reader will
     * use.
     */
    public static int BoostProgressView_bpv_progressColor;

    public static int BoostProgressView_bpv_strokeWidth;

    public static int BoostProgressView_bpv_topSpaceAngle;

    public static int CircularProgressView_cpv_backgroundColor;

    public static int CircularProgressView_cpv_progressColor;

    public static int CircularProgressView_cpv_strokeWidth;

    public static int CustomCircleProgressBar_direction;

    public static int CustomCircleProgressBar_inside_color;

    public static int CustomCircleProgressBar_max_progress;

    public static int CustomCircleProgressBar_outside_color;

    public static int CustomCircleProgressBar_outside_radius;

    public static int CustomCircleProgressBar_progress;

    public static int CustomCircleProgressBar_progress_text_color;

    public static int CustomCircleProgressBar_progress_text_size;

    public static int CustomCircleProgressBar_progress_width;

    public static int ForegroundImageView_fiv_foreground;

    public static int MaxHeightRelativeLayout_mhrl_maxHeight;

    public static int ProgressView_pgv_color;

    public static int ProgressView_pgv_orientation;

    /**
     * The static block never assigns this field, so it stays at the default 0. That is the one
     * slot in front of RoundedImageView_bottom_left_corner_radius, which is 1. The
     * RoundedImageView indices therefore run without gaps from 0 to 18.
     */
    public static int RoundedImageView_android_scaleType;

    public static int RoundedImageView_bottom_left_corner_radius;

    public static int RoundedImageView_bottom_right_corner_radius;

    public static int RoundedImageView_corner_radius;

    public static int RoundedImageView_riv_border_color;

    public static int RoundedImageView_riv_border_width;

    public static int RoundedImageView_riv_corner_radius;

    public static int RoundedImageView_riv_corner_radius_bottom_left;

    public static int RoundedImageView_riv_corner_radius_bottom_right;

    public static int RoundedImageView_riv_corner_radius_top_left;

    public static int RoundedImageView_riv_corner_radius_top_right;

    public static int RoundedImageView_riv_foreground;

    public static int RoundedImageView_riv_mutate_background;

    public static int RoundedImageView_riv_oval;

    public static int RoundedImageView_riv_tile_mode;

    public static int RoundedImageView_riv_tile_mode_x;

    public static int RoundedImageView_riv_tile_mode_y;

    public static int RoundedImageView_top_left_corner_radius;

    public static int RoundedImageView_top_right_corner_radius;

    /**
     * The array fields use initializers, which run in textual order before the static block. Both
     * the arrays and the indices are therefore ready by the time any member of the class can be
     * read from outside.
     */
    public static int[] BoostProgressView = R.styleable.BoostProgressView;

    public static int[] CircularProgressView = R.styleable.CircularProgressView;

    public static int[] CustomCircleProgressBar = R.styleable.CustomCircleProgressBar;

    public static int[] ForegroundImageView = R.styleable.ForegroundImageView;

    public static int[] MaxHeightRelativeLayout = R.styleable.MaxHeightRelativeLayout;

    public static int[] ProgressView = R.styleable.ProgressView;

    public static int[] RoundedImageView = R.styleable.RoundedImageView;

    static {
        // Within each group the indices are contiguous from 0. If an attribute is added to or
        // removed from a view's array, every later index in that group has to move with it.
        BoostProgressView_bpv_progressColor = 0;
        BoostProgressView_bpv_strokeWidth = 1;
        BoostProgressView_bpv_topSpaceAngle = 2;
        CircularProgressView_cpv_backgroundColor = 0;
        CircularProgressView_cpv_progressColor = 1;
        CircularProgressView_cpv_strokeWidth = 2;
        CustomCircleProgressBar_direction = 0;
        CustomCircleProgressBar_inside_color = 1;
        CustomCircleProgressBar_max_progress = 2;
        CustomCircleProgressBar_outside_color = 3;
        CustomCircleProgressBar_outside_radius = 4;
        CustomCircleProgressBar_progress = 5;
        CustomCircleProgressBar_progress_text_color = 6;
        CustomCircleProgressBar_progress_text_size = 7;
        CustomCircleProgressBar_progress_width = 8;
        ForegroundImageView_fiv_foreground = 0;
        MaxHeightRelativeLayout_mhrl_maxHeight = 0;
        ProgressView_pgv_color = 0;
        ProgressView_pgv_orientation = 1;
        RoundedImageView_bottom_left_corner_radius = 1;
        RoundedImageView_bottom_right_corner_radius = 2;
        RoundedImageView_corner_radius = 3;
        RoundedImageView_riv_border_color = 4;
        RoundedImageView_riv_border_width = 5;
        RoundedImageView_riv_corner_radius = 6;
        RoundedImageView_riv_corner_radius_bottom_left = 7;
        RoundedImageView_riv_corner_radius_bottom_right = 8;
        RoundedImageView_riv_corner_radius_top_left = 9;
        RoundedImageView_riv_corner_radius_top_right = 10;
        RoundedImageView_riv_foreground = 11;
        RoundedImageView_riv_mutate_background = 12;
        RoundedImageView_riv_oval = 13;
        RoundedImageView_riv_tile_mode = 14;
        RoundedImageView_riv_tile_mode_x = 15;
        RoundedImageView_riv_tile_mode_y = 16;
        RoundedImageView_top_left_corner_radius = 17;
        RoundedImageView_top_right_corner_radius = 18;
    }
}
