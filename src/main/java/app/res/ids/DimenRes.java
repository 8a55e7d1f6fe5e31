/*
 * Maps dimension names to int IDs through public static int fields, giving code a Java name for
 * each value instead of a raw number. All values begin with 0x7f06, fields appear in name order,
 * and each value is larger than the one above it, so every ID in the class is distinct. Because
 * the fields are static but not final, they are not compile-time constants: reads are not inlined,
 * they cannot be switch case labels, and a runtime assignment changes the value every later reader
 * sees.
 */
package app.res.ids;

/**
 * Final only blocks subclassing; nothing stops creating instances through the implicit
 * constructor, and they would hold no state.
 */
public final class DimenRes {

    /**
     * The first 81 fields, down to abc_text_size_title_material_toolbar, take every value from
     * 0x7f060000 to 0x7f060050 with no gaps.
     */
    public static int abc_action_bar_content_inset_material = 0x7f060000;
    public static int abc_action_bar_content_inset_with_nav = 0x7f060001;
    public static int abc_action_bar_default_height_material = 0x7f060002;
    public static int abc_action_bar_default_padding_end_material = 0x7f060003;
    public static int abc_action_bar_default_padding_start_material = 0x7f060004;
    public static int abc_action_bar_elevation_material = 0x7f060005;
    public static int abc_action_bar_icon_vertical_padding_material = 0x7f060006;
    public static int abc_action_bar_overflow_padding_end_material = 0x7f060007;
    public static int abc_action_bar_overflow_padding_start_material = 0x7f060008;
    public static int abc_action_bar_stacked_max_height = 0x7f060009;
    public static int abc_action_bar_stacked_tab_max_width = 0x7f06000a;
    public static int abc_action_bar_subtitle_bottom_margin_material = 0x7f06000b;
    public static int abc_action_bar_subtitle_top_margin_material = 0x7f06000c;
    public static int abc_action_button_min_height_material = 0x7f06000d;
    public static int abc_action_button_min_width_material = 0x7f06000e;
    public static int abc_action_button_min_width_overflow_material = 0x7f06000f;
    public static int abc_alert_dialog_button_bar_height = 0x7f060010;
    public static int abc_alert_dialog_button_dimen = 0x7f060011;
    public static int abc_button_inset_horizontal_material = 0x7f060012;
    public static int abc_button_inset_vertical_material = 0x7f060013;
    public static int abc_button_padding_horizontal_material = 0x7f060014;
    public static int abc_button_padding_vertical_material = 0x7f060015;
    public static int abc_cascading_menus_min_smallest_width = 0x7f060016;
    /**
     * abc_config_prefDialogWidth is spelled in mixed case; Java names are case-sensitive, so
     * callers must match it exactly.
     */
    public static int abc_config_prefDialogWidth = 0x7f060017;
    public static int abc_control_corner_material = 0x7f060018;
    public static int abc_control_inset_material = 0x7f060019;
    public static int abc_control_padding_material = 0x7f06001a;
    public static int abc_dialog_corner_radius_material = 0x7f06001b;
    public static int abc_dialog_fixed_height_major = 0x7f06001c;
    public static int abc_dialog_fixed_height_minor = 0x7f06001d;
    public static int abc_dialog_fixed_width_major = 0x7f06001e;
    public static int abc_dialog_fixed_width_minor = 0x7f06001f;
    public static int abc_dialog_list_padding_bottom_no_buttons = 0x7f060020;
    public static int abc_dialog_list_padding_top_no_title = 0x7f060021;
    public static int abc_dialog_min_width_major = 0x7f060022;
    public static int abc_dialog_min_width_minor = 0x7f060023;
    public static int abc_dialog_padding_material = 0x7f060024;
    public static int abc_dialog_padding_top_material = 0x7f060025;
    public static int abc_dialog_title_divider_material = 0x7f060026;
    /**
     * Entries named for alpha have the same 0x7f06 form as the size entries, so the value alone
     * does not tell which kind of entry a name refers to.
     */
    public static int abc_disabled_alpha_material_dark = 0x7f060027;
    public static int abc_disabled_alpha_material_light = 0x7f060028;
    public static int abc_dropdownitem_icon_width = 0x7f060029;
    public static int abc_dropdownitem_text_padding_left = 0x7f06002a;
    public static int abc_dropdownitem_text_padding_right = 0x7f06002b;
    public static int abc_edit_text_inset_bottom_material = 0x7f06002c;
    public static int abc_edit_text_inset_horizontal_material = 0x7f06002d;
    public static int abc_edit_text_inset_top_material = 0x7f06002e;
    public static int abc_floating_window_z = 0x7f06002f;
    public static int abc_list_item_height_large_material = 0x7f060030;
    public static int abc_list_item_height_material = 0x7f060031;
    public static int abc_list_item_height_small_material = 0x7f060032;
    public static int abc_list_item_padding_horizontal_material = 0x7f060033;
    public static int abc_panel_menu_list_width = 0x7f060034;
    public static int abc_progress_bar_height_material = 0x7f060035;
    public static int abc_search_view_preferred_height = 0x7f060036;
    public static int abc_search_view_preferred_width = 0x7f060037;
    public static int abc_seekbar_track_background_height_material = 0x7f060038;
    public static int abc_seekbar_track_progress_height_material = 0x7f060039;
    public static int abc_select_dialog_padding_start_material = 0x7f06003a;
    /**
     * abc_star_big, abc_star_medium and abc_star_small take consecutive values in name order, not
     * in size order.
     */
    public static int abc_star_big = 0x7f06003b;
    public static int abc_star_medium = 0x7f06003c;
    public static int abc_star_small = 0x7f06003d;
    public static int abc_switch_padding = 0x7f06003e;
    public static int abc_text_size_body_1_material = 0x7f06003f;
    public static int abc_text_size_body_2_material = 0x7f060040;
    public static int abc_text_size_button_material = 0x7f060041;
    public static int abc_text_size_caption_material = 0x7f060042;
    /**
     * Digits sort as text too: display_1 through display_4 get 0x7f060043 through 0x7f060046 in
     * that order.
     */
    public static int abc_text_size_display_1_material = 0x7f060043;
    public static int abc_text_size_display_2_material = 0x7f060044;
    public static int abc_text_size_display_3_material = 0x7f060045;
    public static int abc_text_size_display_4_material = 0x7f060046;
    public static int abc_text_size_headline_material = 0x7f060047;
    public static int abc_text_size_large_material = 0x7f060048;
    public static int abc_text_size_medium_material = 0x7f060049;
    public static int abc_text_size_menu_header_material = 0x7f06004a;
    public static int abc_text_size_menu_material = 0x7f06004b;
    public static int abc_text_size_small_material = 0x7f06004c;
    public static int abc_text_size_subhead_material = 0x7f06004d;
    public static int abc_text_size_subtitle_material_toolbar = 0x7f06004e;
    public static int abc_text_size_title_material = 0x7f06004f;
    public static int abc_text_size_title_material_toolbar = 0x7f060050;
    /**
     * Here the sequence jumps from 0x7f060050 to 0x7f060062, so the values between belong to no
     * field in this class and must not be derived by adding offsets to a neighbor.
     */
    public static int compat_button_inset_horizontal_material = 0x7f060062;
    public static int compat_button_inset_vertical_material = 0x7f060063;
    public static int compat_button_padding_horizontal_material = 0x7f060064;
    public static int compat_button_padding_vertical_material = 0x7f060065;
    public static int compat_control_corner_material = 0x7f060066;
    public static int compat_notification_large_icon_max_height = 0x7f060067;
    public static int compat_notification_large_icon_max_width = 0x7f060068;
    public static int default_crop_border_size = 0x7f06006b;
    public static int default_crop_grid_size = 0x7f06006c;
    /**
     * default_crop_size at 0x7f06006d has the same low part as ColorRes.default_crop_dim_color at
     * 0x7f05006d; only the prefix keeps them apart, and because both are plain int, nothing at
     * compile time stops one being passed in place of the other.
     */
    public static int default_crop_size = 0x7f06006d;
    /**
     * Unprefixed alpha entries such as disabled_alpha_material_dark also come as dark and light
     * pairs with adjacent values, here 0x7f06009e and 0x7f06009f.
     */
    public static int disabled_alpha_material_dark = 0x7f06009e;
    public static int disabled_alpha_material_light = 0x7f06009f;
    /**
     * highlight_alpha_material_colored sorts before dark and light, so it takes the lowest of the
     * three values, 0x7f0600a9.
     */
    public static int highlight_alpha_material_colored = 0x7f0600a9;
    public static int highlight_alpha_material_dark = 0x7f0600aa;
    public static int highlight_alpha_material_light = 0x7f0600ab;
    public static int hint_alpha_material_dark = 0x7f0600ac;
    public static int hint_alpha_material_light = 0x7f0600ad;
    public static int hint_pressed_alpha_material_dark = 0x7f0600ae;
    public static int hint_pressed_alpha_material_light = 0x7f0600af;
    /**
     * The largest jump in this class, from 0x7f0600af to 0x7f060308, comes just before this line,
     * where the notification entries begin.
     */
    public static int notification_action_icon_size = 0x7f060308;
    public static int notification_action_text_size = 0x7f060309;
    public static int notification_big_circle_margin = 0x7f06030a;
    /**
     * Values 0x7f06030b, 0x7f06030d and 0x7f06030e are skipped around this entry, so the
     * notification block has gaps as well.
     */
    public static int notification_content_margin_start = 0x7f06030c;
    public static int notification_large_icon_height = 0x7f06030f;
    public static int notification_large_icon_width = 0x7f060310;
    public static int notification_main_column_padding_top = 0x7f060311;
    public static int notification_media_narrow_margin = 0x7f060312;
    public static int notification_right_icon_size = 0x7f060313;
    public static int notification_right_side_padding_top = 0x7f060314;
    public static int notification_small_icon_background_padding = 0x7f060315;
    public static int notification_small_icon_size_as_large = 0x7f060316;
    public static int notification_subtext_size = 0x7f060317;
    public static int notification_top_pad = 0x7f060318;
    /**
     * notification_top_pad_large_text follows notification_top_pad because a shorter name that is
     * a prefix of another sorts first.
     */
    public static int notification_top_pad_large_text = 0x7f060319;
    /**
     * The tooltip entries form the final gap-free run, eight values from 0x7f06032b through
     * 0x7f060332.
     */
    public static int tooltip_corner_radius = 0x7f06032b;
    public static int tooltip_horizontal_padding = 0x7f06032c;
    public static int tooltip_margin = 0x7f06032d;
    public static int tooltip_precise_anchor_extra_offset = 0x7f06032e;
    public static int tooltip_precise_anchor_threshold = 0x7f06032f;
    public static int tooltip_vertical_padding = 0x7f060330;
    public static int tooltip_y_offset_non_touch = 0x7f060331;
    /**
     * tooltip_y_offset_touch holds the class's largest value, 0x7f060332, since its name sorts
     * last.
     */
    public static int tooltip_y_offset_touch = 0x7f060332;
}
