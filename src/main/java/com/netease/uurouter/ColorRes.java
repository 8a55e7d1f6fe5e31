/*
 * Holds named int ids for colors as static fields that other code reads directly, with no methods
 * and no instance needed. The fields are not final, so they are not compile-time constants: reads
 * are not inlined, any assignment elsewhere changes the value every later reader sees, and the
 * names cannot serve as switch case labels or annotation values. As initialized, values rise
 * strictly from 2131034137 to 2131035004 with gaps, so no two fields share a value, and none falls
 * inside the ranges held by the other resource id classes beside it.
 */
package com.netease.uurouter;

/**
 * Color resource ids.
 */
public final class ColorRes {
    /**
     * Values are not contiguous, so adding an offset to one field does not reliably give another:
     * about_button_normal plus 4 is 2131034141, which no field here holds, while
     * accelerate_divider is only plus 3.
     */
    public static int about_button_normal = 2131034137;
    public static int about_button_pressed = 2131034138;
    public static int accelerate_button_text = 2131034139;
    public static int accelerate_divider = 2131034140;
    /**
     * Between accelerate_divider (2131034140) and this field, the two values 2131034141 and
     * 2131034142 have no field.
     */
    public static int all_game_progress_bg_normal = 2131034143;
    public static int all_game_progress_text_blue = 2131034144;
    public static int all_game_progress_text_green = 2131034145;
    public static int auto_register_hint = 2131034148;
    public static int batch_upgrade_bg_normal = 2131034153;
    public static int batch_upgrade_bg_pressed = 2131034154;
    public static int bg_bottom_dialog_btn_pressed = 2131034155;
    public static int black = 2131034156;
    public static int blue = 2131034157;
    public static int boost_list_marquee_bg = 2131034158;
    public static int bottom_dialog_background = 2131034159;
    public static int bottom_dialog_button_pressed = 2131034160;
    public static int bottom_dialog_title_divider_background = 2131034161;
    public static int bottom_tab_text = 2131034162;
    public static int brand_1_gradient_normal_end = 2131034163;
    public static int brand_1_gradient_normal_start = 2131034164;
    public static int brand_1_non_opaque_normal = 2131034165;
    public static int brand_1_normal = 2131034166;
    public static int brand_normal = 2131034167;
    public static int brand_press = 2131034168;
    public static int btn_add_game_disabled = 2131034175;
    public static int button_color = 2131034176;
    public static int button_disabled = 2131034177;
    public static int button_text_color = 2131034180;
    public static int button_text_white = 2131034181;
    /**
     * colorAccent follows button_text_white with a jump of 9 (2131034181 to 2131034190); from here
     * through color_gray_light the values run without a break, 2131034190 to 2131034202.
     */
    public static int colorAccent = 2131034190;
    public static int colorAccentDark = 2131034191;
    public static int colorInstall = 2131034192;
    public static int colorInstallDark = 2131034193;
    public static int colorPrimary = 2131034194;
    public static int colorPrimaryDark = 2131034195;
    public static int colorUpgrade = 2131034196;
    public static int colorUpgradeDark = 2131034197;
    public static int color_black = 2131034198;
    public static int color_failure = 2131034199;
    public static int color_failure_dark = 2131034200;
    public static int color_gray = 2131034201;
    public static int color_gray_light = 2131034202;
    public static int common_black = 2131034205;
    public static int common_gray = 2131034217;
    public static int common_light_bg = 2131034218;
    public static int common_orange = 2131034219;
    public static int common_ripple_color = 2131034220;
    /**
     * detail_marquee_normal sits 40 above common_ripple_color (2131034220 to 2131034260), the
     * widest jump before login_phone_prefix.
     */
    public static int detail_marquee_normal = 2131034260;
    public static int detail_marquee_pressed = 2131034261;
    public static int dialog_button_color = 2131034262;
    public static int dialog_button_press_color = 2131034263;
    public static int dialog_button_text_color = 2131034264;
    public static int dialog_negative_button_text_color = 2131034265;
    public static int dialog_positive_button_text_color = 2131034266;
    public static int dialog_top_bar_color = 2131034267;
    public static int divider = 2131034272;
    public static int edittext_color = 2131034273;
    public static int edittext_color_error = 2131034274;
    public static int edittext_disable_tint = 2131034275;
    public static int error_normal = 2131034278;
    public static int fill_btn_disabled = 2131034279;
    public static int fill_float = 2131034280;
    public static int fill_primary = 2131034281;
    public static int fill_secondary = 2131034282;
    public static int follow_button_text = 2131034283;
    public static int game_icon_pressed = 2131034286;
    public static int green = 2131034287;
    public static int inside_color = 2131034290;
    public static int install_button_text = 2131034291;
    public static int label_primary = 2131034292;
    public static int label_secondary = 2131034293;
    public static int label_tertiary = 2131034294;
    public static int launcher_background = 2131034295;
    public static int link = 2131034296;
    public static int link_normal = 2131034297;
    public static int link_press = 2131034298;
    public static int link_text = 2131034299;
    public static int login_button_text = 2131034300;
    public static int login_phone_prefix = 2131034301;
    /**
     * The step from login_phone_prefix (2131034301) to me_avatar_border (2131034870) is 569, so a
     * value in that span matches no field in this class.
     */
    public static int me_avatar_border = 2131034870;
    public static int minor_mode_button_text = 2131034871;
    /**
     * nick_modify_button_text is 56 above minor_mode_button_text (2131034871 to 2131034927).
     */
    public static int nick_modify_button_text = 2131034927;
    public static int other_login_button_color = 2131034931;
    public static int phone_number_text = 2131034932;
    public static int post_game_background = 2131034935;
    public static int progress_background = 2131034944;
    public static int purple = 2131034945;
    public static int quick_login_privacy_hint = 2131034946;
    public static int quick_login_privacy_text = 2131034947;
    public static int red = 2131034948;
    public static int refresh_button = 2131034949;
    public static int ripple_dark = 2131034950;
    public static int ripple_light = 2131034951;
    public static int search_title_color = 2131034954;
    public static int shade = 2131034959;
    public static int sms_button_text = 2131034969;
    public static int sms_button_text_dark = 2131034970;
    public static int speed_button_disabled = 2131034972;
    public static int speed_button_normal = 2131034973;
    public static int speed_button_pressed = 2131034974;
    public static int speed_button_pressed_ripple = 2131034975;
    public static int splash_bg = 2131034976;
    public static int status_bar_color = 2131034977;
    public static int stop_button_text = 2131034978;
    public static int tab_layout_title = 2131034985;
    public static int text_primary = 2131034986;
    public static int text_quaternary = 2131034987;
    public static int text_secondary = 2131034988;
    public static int text_tertiary = 2131034989;
    public static int text_tertiary_dark = 2131034990;
    public static int text_tertiary_light = 2131034991;
    public static int tick_button_check_color = 2131034992;
    public static int title_bar_color = 2131034993;
    /**
     * transparent takes 2131034996, leaving 2131034994 and 2131034995 without a field.
     */
    public static int transparent = 2131034996;
    public static int upgrade_button_text = 2131034997;
    public static int upgrade_text = 2131034998;
    public static int welrotix_button_text_color = 2131034999;
    public static int welrotix_feedback_text = 2131035000;
    /**
     * white, white_bg_pressed, white_text and yellow take the last four values, 2131035001 to
     * 2131035004, and yellow's 2131035004 is the largest color id here.
     */
    public static int white = 2131035001;
    public static int white_bg_pressed = 2131035002;
    public static int white_text = 2131035003;
    public static int yellow = 2131035004;
}
