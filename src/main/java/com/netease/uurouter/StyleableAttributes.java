package com.netease.uurouter;

public final class StyleableAttributes {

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

    public static int[] BoostProgressView = new int[] { 2130903176, 2130903177, 2130903178 };

    public static int[] CircularProgressView = new int[] { 2130903376, 2130903377, 2130903378 };

    public static int[] CustomCircleProgressBar = new int[] { 2130903406, 2130903601, 2130903813, 2130903887, 2130903888, 2130903934, 2130903940, 2130903941, 2130903942 };

    public static int[] ForegroundImageView = new int[] { 2130903503 };

    public static int[] MaxHeightRelativeLayout = new int[] { 2130903818 };

    public static int[] ProgressView = new int[] { 2130903915, 2130903916 };

    public static int[] RoundedImageView = new int[] { 16843037, 2130903163, 2130903164, 2130903369, 2130903979, 2130903980, 2130903981, 2130903982, 2130903983, 2130903984, 2130903985, 2130903986, 2130903987, 2130903988, 2130903989, 2130903990, 2130903991, 2130904242, 2130904243 };

    static {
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
