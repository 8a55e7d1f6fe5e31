/*
 * Declares named int ids for dimensions as plain static fields, with no methods; since the fields
 * are not final, each read fetches the current value and a reassignment anywhere is seen by all
 * later readers. As initialized, values rise strictly from 2131099729 to 2131100472 without
 * repeats.
 */
package com.netease.uurouter;

/**
 * Dimension resource ids.
 */
public final class DimenRes {
    public static int accelerate_button_radius = 2131099729;
    public static int accelerate_inner_corner_radius = 2131099730;
    public static int accelerate_inner_radius = 2131099731;
    public static int accelerate_outer_radius = 2131099732;
    public static int all_game_horizontal_size = 2131099733;
    public static int all_game_tab_indicator_padding = 2131099734;
    public static int all_game_text_progress = 2131099735;
    /**
     * circleprogressview_circle_stroke_width jumps 6 from all_game_text_progress (2131099735 to
     * 2131099741), and it and the next two fields hold the consecutive values 2131099741,
     * 2131099742 and 2131099743.
     */
    public static int circleprogressview_circle_stroke_width = 2131099741;
    public static int circleprogressview_default_stroke_width = 2131099742;
    public static int circular_border = 2131099743;
    public static int colored_button_radius = 2131099745;
    public static int content_max_width = 2131099753;
    public static int game_acce_indicator_size = 2131099811;
    public static int game_icon_corner_radius = 2131099812;
    public static int game_icon_size = 2131099813;
    public static int game_shortcut_icon_size = 2131099814;
    public static int halo_margin = 2131099815;
    public static int halo_offset = 2131099816;
    public static int login_phone_margin_top = 2131099827;
    public static int login_phone_margin_top_min = 2131099828;
    /**
     * The step from login_phone_margin_top_min (2131099828) to notification_big_icon_size
     * (2131100427) is 599, the largest gap in this class.
     */
    public static int notification_big_icon_size = 2131100427;
    public static int notification_group_unit_gap = 2131100429;
    public static int notification_group_unit_size = 2131100430;
    public static int pop_corner = 2131100442;
    public static int radius_huge = 2131100443;
    /**
     * radius_zero names a dimension id, not a zero value: it holds 2131100444.
     */
    public static int radius_zero = 2131100444;
    public static int search_margin_left = 2131100445;
    public static int shortcut_hint_corner = 2131100447;
    public static int shortcut_horizontal_padding = 2131100448;
    public static int shortcut_vertical_padding = 2131100449;
    public static int splash_gradient_size = 2131100450;
    public static int splash_logo_bottom = 2131100451;
    public static int tab_indicator_height = 2131100456;
    public static int tab_indicator_padding = 2131100457;
    public static int third_part_list_multiple_height = 2131100458;
    public static int uu_menu_height = 2131100467;
    public static int uu_text_size_large = 2131100468;
    public static int uu_text_size_middle = 2131100469;
    public static int uu_text_size_small = 2131100470;
    public static int uu_text_size_xlarge = 2131100471;
    public static int uu_text_size_xxlarge = 2131100472;
}
