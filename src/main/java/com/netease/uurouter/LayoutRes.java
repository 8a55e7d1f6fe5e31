/*
 * Keeps named int ids for layouts in static fields that callers read directly, with no methods.
 * The fields are not final, so they are not compile-time constants: values are read at run time, a
 * reassignment anywhere is seen by every later read, and they cannot be switch case labels. As
 * initialized, values rise strictly from 2131427356 to 2131427512 with gaps, so no two fields
 * share a value.
 */
package com.netease.uurouter;

/**
 * Layout resource ids.
 */
public final class LayoutRes {
    /**
     * activity_about_us through activity_welrotix_setup run unbroken, 2131427356 to 2131427376,
     * twenty-one values each with a field.
     */
    public static int activity_about_us = 2131427356;
    public static int activity_app_update = 2131427357;
    public static int activity_bottom_dialog = 2131427358;
    public static int activity_country_code_select = 2131427359;
    public static int activity_crop_avatar = 2131427360;
    public static int activity_edit_nickname = 2131427361;
    public static int activity_edit_phone = 2131427362;
    public static int activity_edit_profile = 2131427363;
    public static int activity_edit_profile_phone = 2131427364;
    public static int activity_help_center = 2131427365;
    public static int activity_image_viewer = 2131427366;
    public static int activity_login = 2131427367;
    public static int activity_main = 2131427368;
    public static int activity_minor_mode = 2131427369;
    public static int activity_notice_list = 2131427370;
    public static int activity_qrcode_scan = 2131427371;
    public static int activity_quick_login = 2131427372;
    public static int activity_setting = 2131427373;
    public static int activity_share = 2131427374;
    public static int activity_up_code_verify = 2131427375;
    public static int activity_welrotix_setup = 2131427376;
    /**
     * 2131427377 is skipped between activity_welrotix_setup and activity_webview. The number of
     * fields here says nothing about how many layout entries the table holds.
     */
    public static int activity_webview = 2131427378;
    /**
     * dialog_account_usage is 19 above activity_webview (2131427378 to 2131427397), and from here
     * through footer_notice_list sixteen consecutive values each have a field.
     */
    public static int dialog_account_usage = 2131427397;
    public static int dialog_blocking = 2131427398;
    public static int dialog_bottom_sheet = 2131427399;
    public static int dialog_firmware_upgrade = 2131427400;
    public static int dialog_gorgeous = 2131427401;
    public static int dialog_loading = 2131427402;
    public static int dialog_permisison = 2131427403;
    public static int dialog_privacy_agreement = 2131427404;
    public static int dialog_push_hint = 2131427405;
    public static int dialog_qrcode_guide = 2131427406;
    public static int dialog_success = 2131427407;
    public static int dialog_uu_alert = 2131427408;
    public static int dialog_uu_system_alert = 2131427409;
    public static int dialog_uubox_pcap = 2131427410;
    public static int dialog_web_loading = 2131427411;
    public static int footer_notice_list = 2131427412;
    /**
     * fragment_hotfix_progress at 2131427414 skips 2131427413, then the fragment fields run
     * unbroken to fragment_splash at 2131427421.
     */
    public static int fragment_hotfix_progress = 2131427414;
    public static int fragment_launch = 2131427415;
    public static int fragment_main = 2131427416;
    public static int fragment_minor_mode_intro = 2131427417;
    public static int fragment_minor_mode_password = 2131427418;
    public static int fragment_my = 2131427419;
    public static int fragment_my_vip_cards = 2131427420;
    public static int fragment_splash = 2131427421;
    public static int item_country_code_select = 2131427424;
    public static int item_country_code_select_header = 2131427425;
    public static int item_login_phone_complete = 2131427426;
    public static int item_notice_list = 2131427427;
    public static int layout_dialog_button_container = 2131427428;
    public static int layout_toast = 2131427429;
    public static int layout_toast_positive = 2131427430;
    /**
     * toolbar_uurouter jumps 81 from layout_toast_positive (2131427430 to 2131427511), the widest
     * gap in this class.
     */
    public static int toolbar_uurouter = 2131427511;
    public static int uunackbar_layout = 2131427512;
}
