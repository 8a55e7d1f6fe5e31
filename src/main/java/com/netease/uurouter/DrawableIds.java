/*
 * Maps drawable resource names to their integer IDs by copying each entry of the generated
 * R.drawable table into a public static int field with the same name, all held by one class. Every
 * field is set once, in declaration order, when the class is first initialized, for example on the
 * first read of any field. After that the class holds the IDs as shared mutable state that any
 * code can read or overwrite. There are no methods: callers read a field and pass the int to
 * Android resource APIs that take a drawable ID.
 */
package com.netease.uurouter;

/**
 * The class is final, so it cannot be subclassed. No constructor is written, so Java supplies a
 * public no-argument one, but every member is static, so an instance adds nothing and all access
 * goes through the class name.
 */
public final class DrawableIds {
  /**
   * These fields are not final, so they are not compile-time constants. The compiler cannot inline
   * them into callers, and they cannot serve as switch case labels, so a switch on a drawable ID
   * needs R.drawable directly or an if chain over these fields.
   */
  public static int acc_user_guide_button = R.drawable.acc_user_guide_button;
  /**
   * The value is whatever R.drawable held when this class was initialized. If a field is later
   * reassigned, callers see the new value and R.drawable is unaffected, so the two can differ from
   * then on.
   */
  public static int anim_empty = R.drawable.anim_empty;
  /**
   * The left series runs from 1 to 5, with no zero or sixth entry. A zero-based frame index i
   * corresponds to anim_left_(i+1), so i = 0 picks anim_left_1 and i = 4 picks anim_left_5.
   */
  public static int anim_left_1 = R.drawable.anim_left_1;
  public static int anim_left_2 = R.drawable.anim_left_2;
  public static int anim_left_3 = R.drawable.anim_left_3;
  public static int anim_left_4 = R.drawable.anim_left_4;
  public static int anim_left_5 = R.drawable.anim_left_5;
  /**
   * The right series has the same five suffixes as the left one, so both series share the index
   * range 1 to 5 and the same zero-based mapping.
   */
  public static int anim_right_1 = R.drawable.anim_right_1;
  public static int anim_right_2 = R.drawable.anim_right_2;
  public static int anim_right_3 = R.drawable.anim_right_3;
  public static int anim_right_4 = R.drawable.anim_right_4;
  public static int anim_right_5 = R.drawable.anim_right_5;
  /**
   * Like every field here, a bg_ field is a bare int with no resource-type annotation. Nothing at
   * compile time stops a caller from passing it where another kind of resource ID is expected, and
   * such a mismatch only shows at runtime.
   */
  public static int bg_account_usage_dialog = R.drawable.bg_account_usage_dialog;
  public static int bg_bottom_dialog_btn = R.drawable.bg_bottom_dialog_btn;
  public static int bg_country_code_item = R.drawable.bg_country_code_item;
  public static int bg_dialog = R.drawable.bg_dialog;
  public static int bg_dialog_blocking = R.drawable.bg_dialog_blocking;
  public static int bg_dialog_bottom = R.drawable.bg_dialog_bottom;
  public static int bg_dialog_button = R.drawable.bg_dialog_button;
  public static int bg_dialog_loading = R.drawable.bg_dialog_loading;
  public static int bg_dialog_positive_button = R.drawable.bg_dialog_positive_button;
  public static int bg_dialog_provacy_agreement = R.drawable.bg_dialog_provacy_agreement;
  public static int bg_dialog_top = R.drawable.bg_dialog_top;
  public static int bg_dialog_vip = R.drawable.bg_dialog_vip;
  public static int bg_edit_profile = R.drawable.bg_edit_profile;
  public static int bg_enhanced_toast = R.drawable.bg_enhanced_toast;
  public static int bg_failure = R.drawable.bg_failure;
  public static int bg_login_button = R.drawable.bg_login_button;
  public static int bg_login_button_big = R.drawable.bg_login_button_big;
  public static int bg_minor_mode_btn = R.drawable.bg_minor_mode_btn;
  public static int bg_my_tab_college_card = R.drawable.bg_my_tab_college_card;
  public static int bg_my_tab_list = R.drawable.bg_my_tab_list;
  public static int bg_my_tab_vip_card = R.drawable.bg_my_tab_vip_card;
  public static int bg_other_login_button = R.drawable.bg_other_login_button;
  public static int bg_phone_autocomplete = R.drawable.bg_phone_autocomplete;
  public static int bg_qrcode_guide = R.drawable.bg_qrcode_guide;
  public static int bg_search_country_code = R.drawable.bg_search_country_code;
  public static int bg_sms_light_button = R.drawable.bg_sms_light_button;
  public static int bg_splash_screen_skip = R.drawable.bg_splash_screen_skip;
  /**
   * This is a separate resource from bg_splash_screen_skip on the line above. Nothing in this
   * class links the two, so choosing one is up to the caller.
   */
  public static int bg_splash_screen_skip_unclickable = R.drawable.bg_splash_screen_skip_unclickable;
  public static int bg_toast = R.drawable.bg_toast;
  public static int bg_top = R.drawable.bg_top;
  public static int bg_welrotix_setup = R.drawable.bg_welrotix_setup;
  public static int bg_welrotix_setup_wifi_param_container = R.drawable.bg_welrotix_setup_wifi_param_container;
  /**
   * The negative and positive variants are two distinct IDs. Swapping them at a use site still
   * compiles, because both are plain ints.
   */
  public static int btn_account_usage_negative = R.drawable.btn_account_usage_negative;
  public static int btn_account_usage_positive = R.drawable.btn_account_usage_positive;
  public static int btn_college = R.drawable.btn_college;
  public static int btn_colored_big = R.drawable.btn_colored_big;
  public static int btn_colored_rounded_small = R.drawable.btn_colored_rounded_small;
  public static int btn_colored_small = R.drawable.btn_colored_small;
  /**
   * The suffixes level1 and level2 imply no numeric order in the values. Resource IDs are assigned
   * by the resource build, not derived from these names, so the level2 ID need not be larger than
   * the level1 ID.
   */
  public static int btn_dialog_level1 = R.drawable.btn_dialog_level1;
  public static int btn_dialog_level2 = R.drawable.btn_dialog_level2;
  public static int btn_install_small = R.drawable.btn_install_small;
  public static int btn_permission_negative = R.drawable.btn_permission_negative;
  public static int btn_permission_positive = R.drawable.btn_permission_positive;
  public static int btn_rounded_small = R.drawable.btn_rounded_small;
  public static int btn_vip_global = R.drawable.btn_vip_global;
  /**
   * Each _gray variant is a separate ID from the base name above it. Changing the look means
   * picking a different field; one ID cannot be turned into another.
   */
  public static int btn_vip_global_gray = R.drawable.btn_vip_global_gray;
  public static int btn_vip_off_sc = R.drawable.btn_vip_off_sc;
  public static int btn_vip_premium = R.drawable.btn_vip_premium;
  public static int btn_vip_premium_gray = R.drawable.btn_vip_premium_gray;
  public static int btn_vip_sc = R.drawable.btn_vip_sc;
  /**
   * Short names such as check share one namespace with the long prefixed names. A new field needs
   * a name not already used in this class, or the class fails to compile with a duplicate field.
   */
  public static int check = R.drawable.check;
  public static int dialog_divider = R.drawable.dialog_divider;
  public static int dialog_uu_alert = R.drawable.dialog_uu_alert;
  public static int divider_login = R.drawable.divider_login;
  public static int divider_my_list = R.drawable.divider_my_list;
  public static int divider_notice_list = R.drawable.divider_notice_list;
  public static int divider_system_alert_button = R.drawable.divider_system_alert_button;
  public static int firmware_warning = R.drawable.firmware_warning;
  public static int gradient_login_dialog = R.drawable.gradient_login_dialog;
  public static int gradient_toolbar_bg = R.drawable.gradient_toolbar_bg;
  public static int horizontal_progress = R.drawable.horizontal_progress;
  public static int ic_about_uu_logo = R.drawable.ic_about_uu_logo;
  public static int ic_area_code_more = R.drawable.ic_area_code_more;
  public static int ic_area_code_more_dark = R.drawable.ic_area_code_more_dark;
  /**
   * The _dark, _normal and _pressed names are separate IDs from ic_area_code_more on the line
   * above. A caller picks one of these fields; nothing here chooses among them by state.
   */
  public static int ic_area_code_more_normal = R.drawable.ic_area_code_more_normal;
  public static int ic_area_code_more_pressed = R.drawable.ic_area_code_more_pressed;
  public static int ic_arrow_about_uu = R.drawable.ic_arrow_about_uu;
  public static int ic_arrow_right = R.drawable.ic_arrow_right;
  public static int ic_arrow_right_green = R.drawable.ic_arrow_right_green;
  public static int ic_arrow_right_green_normal = R.drawable.ic_arrow_right_green_normal;
  public static int ic_arrow_right_green_press = R.drawable.ic_arrow_right_green_press;
  public static int ic_back = R.drawable.ic_back;
  public static int ic_back_about_uu = R.drawable.ic_back_about_uu;
  /**
   * The ic_back names combine an optional light part with a disabled, normal or pressed suffix.
   * Each combination is its own field; for example, light with disabled is ic_back_light_disabled.
   */
  public static int ic_back_disabled = R.drawable.ic_back_disabled;
  public static int ic_back_light = R.drawable.ic_back_light;
  public static int ic_back_light_disabled = R.drawable.ic_back_light_disabled;
  public static int ic_back_light_normal = R.drawable.ic_back_light_normal;
  public static int ic_back_light_pressed = R.drawable.ic_back_light_pressed;
  public static int ic_back_normal = R.drawable.ic_back_normal;
  public static int ic_back_pressed = R.drawable.ic_back_pressed;
  public static int ic_badge = R.drawable.ic_badge;
  /**
   * The JVM synchronizes class initialization, so every thread sees the initial values. A later
   * reassignment from one thread has no happens-before edge to readers in other threads, because
   * these fields are neither final nor volatile.
   */
  public static int ic_boost = R.drawable.ic_boost;
  public static int ic_boost_normal = R.drawable.ic_boost_normal;
  public static int ic_boost_selected = R.drawable.ic_boost_selected;
  public static int ic_btn_download_pressed = R.drawable.ic_btn_download_pressed;
  public static int ic_calendar = R.drawable.ic_calendar;
  /**
   * This name ends in _disable, not _disabled as elsewhere in the class. A name built by appending
   * _disabled to ic_check_off does not exist here.
   */
  public static int ic_check_off = R.drawable.ic_check_off;
  public static int ic_check_off_disable = R.drawable.ic_check_off_disable;
  public static int ic_check_on = R.drawable.ic_check_on;
  public static int ic_check_radio = R.drawable.ic_check_radio;
  public static int ic_checked = R.drawable.ic_checked;
  public static int ic_circle_check = R.drawable.ic_circle_check;
  public static int ic_circle_warning = R.drawable.ic_circle_warning;
  public static int ic_clear = R.drawable.ic_clear;
  public static int ic_close = R.drawable.ic_close;
  public static int ic_close_normal = R.drawable.ic_close_normal;
  public static int ic_close_pressed = R.drawable.ic_close_pressed;
  public static int ic_college_enter_global = R.drawable.ic_college_enter_global;
  /**
   * The four corner fields are two vertical sides times two horizontal sides. These use the
   * left_top order, while the qrcode rect corners further down use the top_left order, so names
   * must be matched exactly.
   */
  public static int ic_cutting_left_bottom = R.drawable.ic_cutting_left_bottom;
  public static int ic_cutting_left_top = R.drawable.ic_cutting_left_top;
  public static int ic_cutting_right_bottom = R.drawable.ic_cutting_right_bottom;
  public static int ic_cutting_right_top = R.drawable.ic_cutting_right_top;
  public static int ic_debug = R.drawable.ic_debug;
  public static int ic_dialog_close = R.drawable.ic_dialog_close;
  public static int ic_dialog_close_normal = R.drawable.ic_dialog_close_normal;
  public static int ic_dialog_close_pressed = R.drawable.ic_dialog_close_pressed;
  public static int ic_fail = R.drawable.ic_fail;
  public static int ic_feedback = R.drawable.ic_feedback;
  /**
   * The off state has disabled, normal and pressed fields, but the on state below has only normal
   * and pressed. There is no ic_flashlight_on_disabled field.
   */
  public static int ic_flashlight_off_disabled = R.drawable.ic_flashlight_off_disabled;
  public static int ic_flashlight_off_normal = R.drawable.ic_flashlight_off_normal;
  public static int ic_flashlight_off_pressed = R.drawable.ic_flashlight_off_pressed;
  public static int ic_flashlight_on_normal = R.drawable.ic_flashlight_on_normal;
  public static int ic_flashlight_on_pressed = R.drawable.ic_flashlight_on_pressed;
  public static int ic_go = R.drawable.ic_go;
  public static int ic_go_normal = R.drawable.ic_go_normal;
  public static int ic_go_pressed = R.drawable.ic_go_pressed;
  public static int ic_img_toast_success = R.drawable.ic_img_toast_success;
  public static int ic_instructions = R.drawable.ic_instructions;
  public static int ic_instructions_normal = R.drawable.ic_instructions_normal;
  public static int ic_instructions_pressed = R.drawable.ic_instructions_pressed;
  /**
   * Reading this field, like any other, initializes the whole class the first time. That runs
   * every R.drawable read in this file at once.
   */
  public static int ic_launcher = R.drawable.ic_launcher;
  public static int ic_list = R.drawable.ic_list;
  public static int ic_list_normal = R.drawable.ic_list_normal;
  public static int ic_list_pressed = R.drawable.ic_list_pressed;
  public static int ic_login_back = R.drawable.ic_login_back;
  public static int ic_login_back_normal = R.drawable.ic_login_back_normal;
  public static int ic_login_back_pressed = R.drawable.ic_login_back_pressed;
  public static int ic_login_clear = R.drawable.ic_login_clear;
  public static int ic_login_clear_normal = R.drawable.ic_login_clear_normal;
  public static int ic_login_clear_pressed = R.drawable.ic_login_clear_pressed;
  public static int ic_login_close = R.drawable.ic_login_close;
  public static int ic_login_close_normal = R.drawable.ic_login_close_normal;
  public static int ic_login_close_pressed = R.drawable.ic_login_close_pressed;
  public static int ic_login_server = R.drawable.ic_login_server;
  public static int ic_login_server_normal = R.drawable.ic_login_server_normal;
  public static int ic_login_server_pressed = R.drawable.ic_login_server_pressed;
  public static int ic_login_wx = R.drawable.ic_login_wx;
  public static int ic_message = R.drawable.ic_message;
  public static int ic_messages = R.drawable.ic_messages;
  /**
   * ic_message, ic_messages and ic_messages_new are three different fields that differ by one
   * letter or a suffix. Picking the wrong one still compiles.
   */
  public static int ic_messages_new = R.drawable.ic_messages_new;
  public static int ic_more = R.drawable.ic_more;
  public static int ic_more_dark_small = R.drawable.ic_more_dark_small;
  public static int ic_more_dark_small_normal = R.drawable.ic_more_dark_small_normal;
  public static int ic_more_dark_small_pressed = R.drawable.ic_more_dark_small_pressed;
  public static int ic_more_grey = R.drawable.ic_more_grey;
  public static int ic_more_light = R.drawable.ic_more_light;
  public static int ic_more_light_normal = R.drawable.ic_more_light_normal;
  public static int ic_more_light_pressed = R.drawable.ic_more_light_pressed;
  public static int ic_more_normal = R.drawable.ic_more_normal;
  public static int ic_my = R.drawable.ic_my;
  public static int ic_my_normal = R.drawable.ic_my_normal;
  public static int ic_my_selected = R.drawable.ic_my_selected;
  public static int ic_network_failed = R.drawable.ic_network_failed;
  public static int ic_notify_small = R.drawable.ic_notify_small;
  /**
   * Android treats a resource ID of 0 as no resource. A field here reads 0 only if it is read
   * during this class's own initialization before its line runs, which does not happen because no
   * initializer reads a field of this class.
   */
  public static int ic_package = R.drawable.ic_package;
  public static int ic_password_disabled = R.drawable.ic_password_disabled;
  public static int ic_password_normal = R.drawable.ic_password_normal;
  public static int ic_phone = R.drawable.ic_phone;
  public static int ic_phone_arrow = R.drawable.ic_phone_arrow;
  public static int ic_phone_clean = R.drawable.ic_phone_clean;
  public static int ic_phone_normal = R.drawable.ic_phone_normal;
  public static int ic_phone_selected = R.drawable.ic_phone_selected;
  public static int ic_photos_normal = R.drawable.ic_photos_normal;
  public static int ic_point_global = R.drawable.ic_point_global;
  public static int ic_qrcode_question = R.drawable.ic_qrcode_question;
  public static int ic_qrcode_rect_bottom_left = R.drawable.ic_qrcode_rect_bottom_left;
  public static int ic_qrcode_rect_bottom_right = R.drawable.ic_qrcode_rect_bottom_right;
  public static int ic_qrcode_rect_top_left = R.drawable.ic_qrcode_rect_top_left;
  public static int ic_qrcode_rect_top_right = R.drawable.ic_qrcode_rect_top_right;
  public static int ic_rubbish_bin = R.drawable.ic_rubbish_bin;
  public static int ic_rubbish_bin_normal = R.drawable.ic_rubbish_bin_normal;
  public static int ic_rubbish_bin_pressed = R.drawable.ic_rubbish_bin_pressed;
  public static int ic_search_clean_light = R.drawable.ic_search_clean_light;
  public static int ic_search_clean_light_normal = R.drawable.ic_search_clean_light_normal;
  public static int ic_search_clean_light_pressed = R.drawable.ic_search_clean_light_pressed;
  public static int ic_search_gray = R.drawable.ic_search_gray;
  public static int ic_setting = R.drawable.ic_setting;
  public static int ic_share = R.drawable.ic_share;
  public static int ic_share_link = R.drawable.ic_share_link;
  public static int ic_share_link_normal = R.drawable.ic_share_link_normal;
  public static int ic_share_link_pressed = R.drawable.ic_share_link_pressed;
  public static int ic_share_message = R.drawable.ic_share_message;
  /**
   * Each share name from ic_share_link through ic_share_yixin comes as a base name plus _normal
   * and _pressed, three fields per name. Keeping that pattern means adding all three for a new
   * name.
   */
  public static int ic_share_message_normal = R.drawable.ic_share_message_normal;
  public static int ic_share_message_pressed = R.drawable.ic_share_message_pressed;
  public static int ic_share_moments = R.drawable.ic_share_moments;
  public static int ic_share_moments_normal = R.drawable.ic_share_moments_normal;
  public static int ic_share_moments_pressed = R.drawable.ic_share_moments_pressed;
  public static int ic_share_qq = R.drawable.ic_share_qq;
  public static int ic_share_qq_normal = R.drawable.ic_share_qq_normal;
  public static int ic_share_qq_pressed = R.drawable.ic_share_qq_pressed;
  public static int ic_share_qqzone = R.drawable.ic_share_qqzone;
  public static int ic_share_qqzone_normal = R.drawable.ic_share_qqzone_normal;
  public static int ic_share_qqzone_pressed = R.drawable.ic_share_qqzone_pressed;
  public static int ic_share_wechat = R.drawable.ic_share_wechat;
  public static int ic_share_wechat_normal = R.drawable.ic_share_wechat_normal;
  public static int ic_share_wechat_pressed = R.drawable.ic_share_wechat_pressed;
  public static int ic_share_weibo = R.drawable.ic_share_weibo;
  public static int ic_share_weibo_normal = R.drawable.ic_share_weibo_normal;
  public static int ic_share_weibo_pressed = R.drawable.ic_share_weibo_pressed;
  public static int ic_share_yixin = R.drawable.ic_share_yixin;
  public static int ic_share_yixin_normal = R.drawable.ic_share_yixin_normal;
  public static int ic_share_yixin_pressed = R.drawable.ic_share_yixin_pressed;
  public static int ic_success = R.drawable.ic_success;
  public static int ic_tab_boost_normal = R.drawable.ic_tab_boost_normal;
  public static int ic_tab_tools_normal = R.drawable.ic_tab_tools_normal;
  public static int ic_tab_tools_selected = R.drawable.ic_tab_tools_selected;
  public static int ic_tips_welrotix = R.drawable.ic_tips_welrotix;
  public static int ic_tools = R.drawable.ic_tools;
  /**
   * ic_uncheck is independent of ic_check_on and ic_check_off above. Nothing in this class ties a
   * checked ID to an unchecked one.
   */
  public static int ic_uncheck = R.drawable.ic_uncheck;
  public static int ic_welrotix_need_otg = R.drawable.ic_welrotix_need_otg;
  public static int ic_welrotix_not_support = R.drawable.ic_welrotix_not_support;
  public static int ic_welrotix_setting = R.drawable.ic_welrotix_setting;
  public static int ic_welrotix_setup_close = R.drawable.ic_welrotix_setup_close;
  /**
   * The fields are not in strict alphabetical order, since ic_verify follows the ic_welrotix
   * entries. Lookup by eye cannot rely on sorting, and a new field may go anywhere in the class
   * body without affecting any value.
   */
  public static int ic_verify = R.drawable.ic_verify;
  public static int ic_verify_focused = R.drawable.ic_verify_focused;
  public static int ic_verify_normal = R.drawable.ic_verify_normal;
  public static int ic_vip_enter_global = R.drawable.ic_vip_enter_global;
  public static int ic_warning = R.drawable.ic_warning;
  public static int ic_wave1 = R.drawable.ic_wave1;
  public static int ic_wifi_bind_arrow_right = R.drawable.ic_wifi_bind_arrow_right;
  public static int ic_wifi_bind_arrow_right_click = R.drawable.ic_wifi_bind_arrow_right_click;
  public static int ic_wiki = R.drawable.ic_wiki;
  /**
   * Field order has no effect on the values. Each initializer reads only R.drawable and none reads
   * another field of this class, so moving a line changes no result.
   */
  public static int img_about_bg = R.drawable.img_about_bg;
  public static int img_cover_user_default = R.drawable.img_cover_user_default;
  public static int img_dialog_diamond = R.drawable.img_dialog_diamond;
  public static int img_dialog_update = R.drawable.img_dialog_update;
  public static int img_diamond = R.drawable.img_diamond;
  public static int img_download_error = R.drawable.img_download_error;
  public static int img_download_percent = R.drawable.img_download_percent;
  public static int img_download_update = R.drawable.img_download_update;
  public static int img_edit_avatar = R.drawable.img_edit_avatar;
  public static int img_launch_screen_logo_sc = R.drawable.img_launch_screen_logo_sc;
  public static int img_login_bg = R.drawable.img_login_bg;
  public static int img_login_uu_logo = R.drawable.img_login_uu_logo;
  public static int img_login_uu_logo_big = R.drawable.img_login_uu_logo_big;
  public static int img_message_empty = R.drawable.img_message_empty;
  public static int img_message_error = R.drawable.img_message_error;
  public static int img_minor_mode_light = R.drawable.img_minor_mode_light;
  public static int img_my_background = R.drawable.img_my_background;
  public static int img_notice_new = R.drawable.img_notice_new;
  public static int img_permission = R.drawable.img_permission;
  public static int img_placeholder_game = R.drawable.img_placeholder_game;
  public static int img_tips_uubox = R.drawable.img_tips_uubox;
  /**
   * The 2-suffixed field is its own resource, not a frame derived from the field above it.
   */
  public static int img_tips_uubox2 = R.drawable.img_tips_uubox2;
  public static int img_tips_uubox_update_btn_bg = R.drawable.img_tips_uubox_update_btn_bg;
  public static int item_bg_dark = R.drawable.item_bg_dark;
  public static int item_bg_dark_borderless = R.drawable.item_bg_dark_borderless;
  public static int item_bg_light = R.drawable.item_bg_light;
  public static int item_bg_light_with_white_bg = R.drawable.item_bg_light_with_white_bg;
  public static int mipush_notification = R.drawable.mipush_notification;
  public static int mipush_small_notification = R.drawable.mipush_small_notification;
  /**
   * The long names here and in the src_ groups below follow the same rule as the short ones: the
   * Java field name equals the R.drawable name. Renaming a resource therefore means renaming its
   * field too, or this initializer stops compiling.
   */
  public static int node_modules_reactnavigation_elements_src_assets_backicon = R.drawable.node_modules_reactnavigation_elements_src_assets_backicon;
  public static int node_modules_reactnavigation_elements_src_assets_backiconmask = R.drawable.node_modules_reactnavigation_elements_src_assets_backiconmask;
  public static int refresh_button = R.drawable.refresh_button;
  public static int selector_about_us_item_bg = R.drawable.selector_about_us_item_bg;
  public static int selector_check = R.drawable.selector_check;
  public static int selector_flashlight_off = R.drawable.selector_flashlight_off;
  public static int selector_flashlight_on = R.drawable.selector_flashlight_on;
  public static int selector_visitor_login = R.drawable.selector_visitor_login;
  public static int selector_wifi_bind_arrow_right = R.drawable.selector_wifi_bind_arrow_right;
  public static int selector_wifi_bind_bg = R.drawable.selector_wifi_bind_bg;
  public static int shape_minor_pwd_holder = R.drawable.shape_minor_pwd_holder;
  public static int snack_click_bg = R.drawable.snack_click_bg;
  public static int splash = R.drawable.splash;
  /**
   * star and staractive here have counterparts named src_resource_images_star and
   * src_resource_images_staractive further down. The two pairs are different fields backed by
   * different R.drawable entries, so changing one pair does not change the other.
   */
  public static int src_component_appscore_img_star = R.drawable.src_component_appscore_img_star;
  public static int src_component_appscore_img_staractive = R.drawable.src_component_appscore_img_staractive;
  public static int src_component_banner_img_default = R.drawable.src_component_banner_img_default;
  public static int src_component_empty_img_img_null_message = R.drawable.src_component_empty_img_img_null_message;
  public static int src_component_marqueetext_img_maskleft = R.drawable.src_component_marqueetext_img_maskleft;
  public static int src_component_marqueetext_img_maskright = R.drawable.src_component_marqueetext_img_maskright;
  public static int src_component_popover_img_triangle = R.drawable.src_component_popover_img_triangle;
  /**
   * The routericon group comes in three parallel sets: a base set, a dis_ set and a large_ set.
   * Each set has the same eleven device suffixes, so a new suffix needs a line in all three to
   * keep them parallel.
   */
  public static int src_component_routericon_img_devicerouterblack = R.drawable.src_component_routericon_img_devicerouterblack;
  public static int src_component_routericon_img_devicesteam = R.drawable.src_component_routericon_img_devicesteam;
  public static int src_component_routericon_img_devicesteamdeck = R.drawable.src_component_routericon_img_devicesteamdeck;
  public static int src_component_routericon_img_deviceuubar = R.drawable.src_component_routericon_img_deviceuubar;
  public static int src_component_routericon_img_deviceuubox1 = R.drawable.src_component_routericon_img_deviceuubox1;
  public static int src_component_routericon_img_deviceuubox1gcores1 = R.drawable.src_component_routericon_img_deviceuubox1gcores1;
  public static int src_component_routericon_img_deviceuubox2 = R.drawable.src_component_routericon_img_deviceuubox2;
  public static int src_component_routericon_img_deviceuubox2gcores2 = R.drawable.src_component_routericon_img_deviceuubox2gcores2;
  public static int src_component_routericon_img_deviceuubox2wifi6 = R.drawable.src_component_routericon_img_deviceuubox2wifi6;
  public static int src_component_routericon_img_deviceuubox_pro = R.drawable.src_component_routericon_img_deviceuubox_pro;
  public static int src_component_routericon_img_deviceuubox_progcores2 = R.drawable.src_component_routericon_img_deviceuubox_progcores2;
  /**
   * In the dis_ set, dis_ is inserted between img_ and the device suffix. For example,
   * devicerouterblack becomes src_component_routericon_img_dis_devicerouterblack.
   */
  public static int src_component_routericon_img_dis_devicerouterblack = R.drawable.src_component_routericon_img_dis_devicerouterblack;
  public static int src_component_routericon_img_dis_devicesteam = R.drawable.src_component_routericon_img_dis_devicesteam;
  public static int src_component_routericon_img_dis_devicesteamdeck = R.drawable.src_component_routericon_img_dis_devicesteamdeck;
  public static int src_component_routericon_img_dis_deviceuubar = R.drawable.src_component_routericon_img_dis_deviceuubar;
  public static int src_component_routericon_img_dis_deviceuubox1 = R.drawable.src_component_routericon_img_dis_deviceuubox1;
  public static int src_component_routericon_img_dis_deviceuubox1gcores1 = R.drawable.src_component_routericon_img_dis_deviceuubox1gcores1;
  public static int src_component_routericon_img_dis_deviceuubox2 = R.drawable.src_component_routericon_img_dis_deviceuubox2;
  public static int src_component_routericon_img_dis_deviceuubox2gcores2 = R.drawable.src_component_routericon_img_dis_deviceuubox2gcores2;
  public static int src_component_routericon_img_dis_deviceuubox2wifi6 = R.drawable.src_component_routericon_img_dis_deviceuubox2wifi6;
  public static int src_component_routericon_img_dis_deviceuubox_pro = R.drawable.src_component_routericon_img_dis_deviceuubox_pro;
  public static int src_component_routericon_img_dis_deviceuubox_progcores2 = R.drawable.src_component_routericon_img_dis_deviceuubox_progcores2;
  /**
   * In the large_ set, large_ takes the same position. For example, the base field ending in
   * img_devicerouterblack has a twin ending in img_large_devicerouterblack.
   */
  public static int src_component_routericon_img_large_devicerouterblack = R.drawable.src_component_routericon_img_large_devicerouterblack;
  public static int src_component_routericon_img_large_devicesteam = R.drawable.src_component_routericon_img_large_devicesteam;
  public static int src_component_routericon_img_large_devicesteamdeck = R.drawable.src_component_routericon_img_large_devicesteamdeck;
  public static int src_component_routericon_img_large_deviceuubar = R.drawable.src_component_routericon_img_large_deviceuubar;
  public static int src_component_routericon_img_large_deviceuubox1 = R.drawable.src_component_routericon_img_large_deviceuubox1;
  public static int src_component_routericon_img_large_deviceuubox1gcores1 = R.drawable.src_component_routericon_img_large_deviceuubox1gcores1;
  public static int src_component_routericon_img_large_deviceuubox2 = R.drawable.src_component_routericon_img_large_deviceuubox2;
  public static int src_component_routericon_img_large_deviceuubox2gcores2 = R.drawable.src_component_routericon_img_large_deviceuubox2gcores2;
  public static int src_component_routericon_img_large_deviceuubox2wifi6 = R.drawable.src_component_routericon_img_large_deviceuubox2wifi6;
  public static int src_component_routericon_img_large_deviceuubox_pro = R.drawable.src_component_routericon_img_large_deviceuubox_pro;
  public static int src_component_routericon_img_large_deviceuubox_progcores2 = R.drawable.src_component_routericon_img_large_deviceuubox_progcores2;
  /**
   * This field ends with the same tail as ic_more_normal near the top of the class, but it is a
   * separate field backed by a separate resource.
   */
  public static int src_component_settingcell_imgs_ic_more_normal = R.drawable.src_component_settingcell_imgs_ic_more_normal;
  /**
   * Each base name in this group has one to three variants: a bare name, then 2, and for one base
   * also 3. The count cannot be assumed equal across base names, and no variant uses the suffix 1.
   */
  public static int src_page_common_androidkeepaliveguide_img_imghonor = R.drawable.src_page_common_androidkeepaliveguide_img_imghonor;
  public static int src_page_common_androidkeepaliveguide_img_imghonor2 = R.drawable.src_page_common_androidkeepaliveguide_img_imghonor2;
  public static int src_page_common_androidkeepaliveguide_img_imgmeizu = R.drawable.src_page_common_androidkeepaliveguide_img_imgmeizu;
  public static int src_page_common_androidkeepaliveguide_img_imgmeizu2 = R.drawable.src_page_common_androidkeepaliveguide_img_imgmeizu2;
  public static int src_page_common_androidkeepaliveguide_img_imgoppo = R.drawable.src_page_common_androidkeepaliveguide_img_imgoppo;
  public static int src_page_common_androidkeepaliveguide_img_imgoppo2 = R.drawable.src_page_common_androidkeepaliveguide_img_imgoppo2;
  public static int src_page_common_androidkeepaliveguide_img_imgother = R.drawable.src_page_common_androidkeepaliveguide_img_imgother;
  public static int src_page_common_androidkeepaliveguide_img_imgvivo = R.drawable.src_page_common_androidkeepaliveguide_img_imgvivo;
  public static int src_page_common_androidkeepaliveguide_img_imgvivo2 = R.drawable.src_page_common_androidkeepaliveguide_img_imgvivo2;
  public static int src_page_common_androidkeepaliveguide_img_imgvivo3 = R.drawable.src_page_common_androidkeepaliveguide_img_imgvivo3;
  public static int src_page_hardwares_components_deviceitem_img_img_dialog_xbox_free_trail = R.drawable.src_page_hardwares_components_deviceitem_img_img_dialog_xbox_free_trail;
  public static int src_page_hardwares_components_deviceitem_img_tag_pin = R.drawable.src_page_hardwares_components_deviceitem_img_tag_pin;
  public static int src_page_hardwares_components_deviceitem_img_tag_playstation_welfare = R.drawable.src_page_hardwares_components_deviceitem_img_tag_playstation_welfare;
  public static int src_page_hardwares_components_deviceitem_img_tag_xbox_welfare = R.drawable.src_page_hardwares_components_deviceitem_img_tag_xbox_welfare;
  /**
   * These six fields carry no numbers. They differ only by the word after uuboxfix.
   */
  public static int src_page_hardwares_components_uuboxchecktool_img_uuboxfixblue = R.drawable.src_page_hardwares_components_uuboxchecktool_img_uuboxfixblue;
  public static int src_page_hardwares_components_uuboxchecktool_img_uuboxfixfailed = R.drawable.src_page_hardwares_components_uuboxchecktool_img_uuboxfixfailed;
  public static int src_page_hardwares_components_uuboxchecktool_img_uuboxfixlight = R.drawable.src_page_hardwares_components_uuboxchecktool_img_uuboxfixlight;
  public static int src_page_hardwares_components_uuboxchecktool_img_uuboxfixpower = R.drawable.src_page_hardwares_components_uuboxchecktool_img_uuboxfixpower;
  public static int src_page_hardwares_components_uuboxchecktool_img_uuboxfixred = R.drawable.src_page_hardwares_components_uuboxchecktool_img_uuboxfixred;
  public static int src_page_hardwares_components_uuboxchecktool_img_uuboxfixyellow = R.drawable.src_page_hardwares_components_uuboxchecktool_img_uuboxfixyellow;
  /**
   * This group has large play and pause images in the normal state only. The
   * src_resource_images_video fields at the end add _pressed variants, four fields in all, and are
   * backed by separate resources.
   */
  public static int src_page_photos_components_video_assets_img_back = R.drawable.src_page_photos_components_video_assets_img_back;
  public static int src_page_photos_components_video_assets_img_bottomvignette = R.drawable.src_page_photos_components_video_assets_img_bottomvignette;
  public static int src_page_photos_components_video_assets_img_btn_video_pause_large_normal = R.drawable.src_page_photos_components_video_assets_img_btn_video_pause_large_normal;
  public static int src_page_photos_components_video_assets_img_btn_video_play_large_normal = R.drawable.src_page_photos_components_video_assets_img_btn_video_play_large_normal;
  public static int src_page_photos_components_video_assets_img_erroricon = R.drawable.src_page_photos_components_video_assets_img_erroricon;
  public static int src_page_photos_components_video_assets_img_expand = R.drawable.src_page_photos_components_video_assets_img_expand;
  public static int src_page_photos_components_video_assets_img_loadericon = R.drawable.src_page_photos_components_video_assets_img_loadericon;
  public static int src_page_photos_components_video_assets_img_shrink = R.drawable.src_page_photos_components_video_assets_img_shrink;
  public static int src_page_photos_components_video_assets_img_topvignette = R.drawable.src_page_photos_components_video_assets_img_topvignette;
  public static int src_page_photos_components_video_assets_img_volume = R.drawable.src_page_photos_components_video_assets_img_volume;
  public static int src_page_tools_pages_uubardetect_img_checkuubarbg = R.drawable.src_page_tools_pages_uubardetect_img_checkuubarbg;
  /**
   * Three of these adddevice base names also appear with an ios suffix, while adddeviceuubar has
   * none. Each ios twin is an ordinary Android drawable ID, loaded the same way as its base.
   */
  public static int src_resource_images_adddevicearrowdarknormal = R.drawable.src_resource_images_adddevicearrowdarknormal;
  public static int src_resource_images_adddevicearrowlightnormal = R.drawable.src_resource_images_adddevicearrowlightnormal;
  public static int src_resource_images_adddeviceplugins = R.drawable.src_resource_images_adddeviceplugins;
  public static int src_resource_images_adddevicepluginsios = R.drawable.src_resource_images_adddevicepluginsios;
  public static int src_resource_images_adddevicesteamdeck = R.drawable.src_resource_images_adddevicesteamdeck;
  public static int src_resource_images_adddevicesteamdeckios = R.drawable.src_resource_images_adddevicesteamdeckios;
  public static int src_resource_images_adddeviceuubar = R.drawable.src_resource_images_adddeviceuubar;
  public static int src_resource_images_adddeviceuubox2 = R.drawable.src_resource_images_adddeviceuubox2;
  public static int src_resource_images_adddeviceuubox2ios = R.drawable.src_resource_images_adddeviceuubox2ios;
  public static int src_resource_images_arrowright = R.drawable.src_resource_images_arrowright;
  public static int src_resource_images_arrowrightlink = R.drawable.src_resource_images_arrowrightlink;
  public static int src_resource_images_bscircleclose = R.drawable.src_resource_images_bscircleclose;
  public static int src_resource_images_btn_follow_normal = R.drawable.src_resource_images_btn_follow_normal;
  public static int src_resource_images_btn_following_normal = R.drawable.src_resource_images_btn_following_normal;
  public static int src_resource_images_btntopmask = R.drawable.src_resource_images_btntopmask;
  public static int src_resource_images_buttontopmask = R.drawable.src_resource_images_buttontopmask;
  public static int src_resource_images_cardmaptapecompact = R.drawable.src_resource_images_cardmaptapecompact;
  public static int src_resource_images_caretdown = R.drawable.src_resource_images_caretdown;
  public static int src_resource_images_caretdowngray = R.drawable.src_resource_images_caretdowngray;
  public static int src_resource_images_choosenodeloss = R.drawable.src_resource_images_choosenodeloss;
  public static int src_resource_images_choosenodeping = R.drawable.src_resource_images_choosenodeping;
  public static int src_resource_images_circlecheck = R.drawable.src_resource_images_circlecheck;
  public static int src_resource_images_circleclose = R.drawable.src_resource_images_circleclose;
  public static int src_resource_images_circleclosegray = R.drawable.src_resource_images_circleclosegray;
  public static int src_resource_images_circleuncheck = R.drawable.src_resource_images_circleuncheck;
  public static int src_resource_images_close = R.drawable.src_resource_images_close;
  public static int src_resource_images_connect_connect = R.drawable.src_resource_images_connect_connect;
  public static int src_resource_images_connect_default = R.drawable.src_resource_images_connect_default;
  public static int src_resource_images_connect_neterror = R.drawable.src_resource_images_connect_neterror;
  public static int src_resource_images_connect_unlinkerror = R.drawable.src_resource_images_connect_unlinkerror;
  public static int src_resource_images_coverportrait = R.drawable.src_resource_images_coverportrait;
  public static int src_resource_images_coversquare = R.drawable.src_resource_images_coversquare;
  /**
   * The nine cups_dark_ fields share their tails with the cups_light_ fields further down. The
   * light set has one extra, ic_copy_10_normal, so every dark name has a light counterpart but not
   * the reverse.
   */
  public static int src_resource_images_cups_dark_ic_back_normal = R.drawable.src_resource_images_cups_dark_ic_back_normal;
  public static int src_resource_images_cups_dark_ic_profile_duration = R.drawable.src_resource_images_cups_dark_ic_profile_duration;
  public static int src_resource_images_cups_dark_ic_profile_history = R.drawable.src_resource_images_cups_dark_ic_profile_history;
  public static int src_resource_images_cups_dark_ic_profile_longest = R.drawable.src_resource_images_cups_dark_ic_profile_longest;
  public static int src_resource_images_cups_dark_ic_profile_ps4 = R.drawable.src_resource_images_cups_dark_ic_profile_ps4;
  public static int src_resource_images_cups_dark_ic_profile_ps5 = R.drawable.src_resource_images_cups_dark_ic_profile_ps5;
  public static int src_resource_images_cups_dark_ic_share_normal = R.drawable.src_resource_images_cups_dark_ic_share_normal;
  public static int src_resource_images_cups_dark_img_achievement_little = R.drawable.src_resource_images_cups_dark_img_achievement_little;
  public static int src_resource_images_cups_dark_img_gamescore_little = R.drawable.src_resource_images_cups_dark_img_gamescore_little;
  public static int src_resource_images_cups_ic_btn_wiki = R.drawable.src_resource_images_cups_ic_btn_wiki;
  public static int src_resource_images_cups_ic_copy_10_normal = R.drawable.src_resource_images_cups_ic_copy_10_normal;
  public static int src_resource_images_cups_ic_get_trophie_12 = R.drawable.src_resource_images_cups_ic_get_trophie_12;
  public static int src_resource_images_cups_ic_more_white_10_normal = R.drawable.src_resource_images_cups_ic_more_white_10_normal;
  public static int src_resource_images_cups_ic_profile_game_pass = R.drawable.src_resource_images_cups_ic_profile_game_pass;
  public static int src_resource_images_cups_ic_profile_ps4_large = R.drawable.src_resource_images_cups_ic_profile_ps4_large;
  public static int src_resource_images_cups_ic_profile_ps4_small = R.drawable.src_resource_images_cups_ic_profile_ps4_small;
  public static int src_resource_images_cups_ic_profile_ps5_large = R.drawable.src_resource_images_cups_ic_profile_ps5_large;
  public static int src_resource_images_cups_ic_profile_ps5_small = R.drawable.src_resource_images_cups_ic_profile_ps5_small;
  public static int src_resource_images_cups_ic_profile_psn_member = R.drawable.src_resource_images_cups_ic_profile_psn_member;
  public static int src_resource_images_cups_ic_profile_ranking_games = R.drawable.src_resource_images_cups_ic_profile_ranking_games;
  public static int src_resource_images_cups_ic_profile_ranking_games_switch = R.drawable.src_resource_images_cups_ic_profile_ranking_games_switch;
  public static int src_resource_images_cups_ic_profile_ranking_games_xbox = R.drawable.src_resource_images_cups_ic_profile_ranking_games_xbox;
  public static int src_resource_images_cups_ic_profile_ranking_trophies = R.drawable.src_resource_images_cups_ic_profile_ranking_trophies;
  public static int src_resource_images_cups_ic_profile_tag_ps_normal = R.drawable.src_resource_images_cups_ic_profile_tag_ps_normal;
  public static int src_resource_images_cups_ic_profile_tag_ps_selected = R.drawable.src_resource_images_cups_ic_profile_tag_ps_selected;
  public static int src_resource_images_cups_ic_profile_tag_switch_normal = R.drawable.src_resource_images_cups_ic_profile_tag_switch_normal;
  public static int src_resource_images_cups_ic_profile_tag_switch_selected = R.drawable.src_resource_images_cups_ic_profile_tag_switch_selected;
  public static int src_resource_images_cups_ic_profile_tag_xbox_normal = R.drawable.src_resource_images_cups_ic_profile_tag_xbox_normal;
  public static int src_resource_images_cups_ic_profile_tag_xbox_selected = R.drawable.src_resource_images_cups_ic_profile_tag_xbox_selected;
  /**
   * The list set has four tiers: bronze, gold, platinum and silver. The notice set below has the
   * same four plus white, five fields in all.
   */
  public static int src_resource_images_cups_ic_trophie_list_bronze = R.drawable.src_resource_images_cups_ic_trophie_list_bronze;
  public static int src_resource_images_cups_ic_trophie_list_gold = R.drawable.src_resource_images_cups_ic_trophie_list_gold;
  public static int src_resource_images_cups_ic_trophie_list_platinum = R.drawable.src_resource_images_cups_ic_trophie_list_platinum;
  public static int src_resource_images_cups_ic_trophie_list_silver = R.drawable.src_resource_images_cups_ic_trophie_list_silver;
  public static int src_resource_images_cups_ic_trophie_notice_bronze = R.drawable.src_resource_images_cups_ic_trophie_notice_bronze;
  public static int src_resource_images_cups_ic_trophie_notice_gold = R.drawable.src_resource_images_cups_ic_trophie_notice_gold;
  public static int src_resource_images_cups_ic_trophie_notice_platinum = R.drawable.src_resource_images_cups_ic_trophie_notice_platinum;
  public static int src_resource_images_cups_ic_trophie_notice_silver = R.drawable.src_resource_images_cups_ic_trophie_notice_silver;
  public static int src_resource_images_cups_ic_trophie_notice_white = R.drawable.src_resource_images_cups_ic_trophie_notice_white;
  public static int src_resource_images_cups_img_achievement_cover_default = R.drawable.src_resource_images_cups_img_achievement_cover_default;
  public static int src_resource_images_cups_img_achievement_little = R.drawable.src_resource_images_cups_img_achievement_little;
  public static int src_resource_images_cups_img_card_trophie_bg_title = R.drawable.src_resource_images_cups_img_card_trophie_bg_title;
  public static int src_resource_images_cups_img_case_card_bg_ps = R.drawable.src_resource_images_cups_img_case_card_bg_ps;
  public static int src_resource_images_cups_img_case_card_bg_switch = R.drawable.src_resource_images_cups_img_case_card_bg_switch;
  public static int src_resource_images_cups_img_case_card_bg_unbound_switch = R.drawable.src_resource_images_cups_img_case_card_bg_unbound_switch;
  public static int src_resource_images_cups_img_case_card_bg_unbound_xbox = R.drawable.src_resource_images_cups_img_case_card_bg_unbound_xbox;
  public static int src_resource_images_cups_img_case_card_bg_xbox = R.drawable.src_resource_images_cups_img_case_card_bg_xbox;
  public static int src_resource_images_cups_img_notice = R.drawable.src_resource_images_cups_img_notice;
  public static int src_resource_images_cups_img_null_default = R.drawable.src_resource_images_cups_img_null_default;
  public static int src_resource_images_cups_img_profile_duration = R.drawable.src_resource_images_cups_img_profile_duration;
  public static int src_resource_images_cups_img_profile_games = R.drawable.src_resource_images_cups_img_profile_games;
  public static int src_resource_images_cups_img_profile_games_switch = R.drawable.src_resource_images_cups_img_profile_games_switch;
  public static int src_resource_images_cups_img_profile_games_xbox = R.drawable.src_resource_images_cups_img_profile_games_xbox;
  public static int src_resource_images_cups_img_profile_gamescore = R.drawable.src_resource_images_cups_img_profile_gamescore;
  public static int src_resource_images_cups_img_profile_header_bg_xbox = R.drawable.src_resource_images_cups_img_profile_header_bg_xbox;
  public static int src_resource_images_cups_img_profile_quotes_l = R.drawable.src_resource_images_cups_img_profile_quotes_l;
  public static int src_resource_images_cups_img_profile_quotes_r = R.drawable.src_resource_images_cups_img_profile_quotes_r;
  public static int src_resource_images_cups_img_profile_trophies = R.drawable.src_resource_images_cups_img_profile_trophies;
  public static int src_resource_images_cups_img_switch_profile_duration = R.drawable.src_resource_images_cups_img_switch_profile_duration;
  public static int src_resource_images_cups_img_switch_profile_games_num = R.drawable.src_resource_images_cups_img_switch_profile_games_num;
  public static int src_resource_images_cups_img_tag_bg_left = R.drawable.src_resource_images_cups_img_tag_bg_left;
  public static int src_resource_images_cups_img_tag_bg_right = R.drawable.src_resource_images_cups_img_tag_bg_right;
  /**
   * The img_trophie fields give each of the four tiers a base name and a _little twin, eight
   * fields in all. The cover_default and game_hub_default fields fall between them by name.
   */
  public static int src_resource_images_cups_img_trophie_bronze = R.drawable.src_resource_images_cups_img_trophie_bronze;
  public static int src_resource_images_cups_img_trophie_bronze_little = R.drawable.src_resource_images_cups_img_trophie_bronze_little;
  public static int src_resource_images_cups_img_trophie_cover_default = R.drawable.src_resource_images_cups_img_trophie_cover_default;
  public static int src_resource_images_cups_img_trophie_game_hub_default = R.drawable.src_resource_images_cups_img_trophie_game_hub_default;
  public static int src_resource_images_cups_img_trophie_gold = R.drawable.src_resource_images_cups_img_trophie_gold;
  public static int src_resource_images_cups_img_trophie_gold_little = R.drawable.src_resource_images_cups_img_trophie_gold_little;
  public static int src_resource_images_cups_img_trophie_platinum = R.drawable.src_resource_images_cups_img_trophie_platinum;
  public static int src_resource_images_cups_img_trophie_platinum_little = R.drawable.src_resource_images_cups_img_trophie_platinum_little;
  public static int src_resource_images_cups_img_trophie_silver = R.drawable.src_resource_images_cups_img_trophie_silver;
  public static int src_resource_images_cups_img_trophie_silver_little = R.drawable.src_resource_images_cups_img_trophie_silver_little;
  public static int src_resource_images_cups_img_uu_logo = R.drawable.src_resource_images_cups_img_uu_logo;
  public static int src_resource_images_cups_img_xbox_achievement_rare_12 = R.drawable.src_resource_images_cups_img_xbox_achievement_rare_12;
  public static int src_resource_images_cups_img_xbox_gamescore_12 = R.drawable.src_resource_images_cups_img_xbox_gamescore_12;
  public static int src_resource_images_cups_img_xbox_gamescore_little = R.drawable.src_resource_images_cups_img_xbox_gamescore_little;
  public static int src_resource_images_cups_img_xbox_profile_achievement_num = R.drawable.src_resource_images_cups_img_xbox_profile_achievement_num;
  public static int src_resource_images_cups_light_ic_back_normal = R.drawable.src_resource_images_cups_light_ic_back_normal;
  public static int src_resource_images_cups_light_ic_copy_10_normal = R.drawable.src_resource_images_cups_light_ic_copy_10_normal;
  public static int src_resource_images_cups_light_ic_profile_duration = R.drawable.src_resource_images_cups_light_ic_profile_duration;
  public static int src_resource_images_cups_light_ic_profile_history = R.drawable.src_resource_images_cups_light_ic_profile_history;
  public static int src_resource_images_cups_light_ic_profile_longest = R.drawable.src_resource_images_cups_light_ic_profile_longest;
  public static int src_resource_images_cups_light_ic_profile_ps4 = R.drawable.src_resource_images_cups_light_ic_profile_ps4;
  public static int src_resource_images_cups_light_ic_profile_ps5 = R.drawable.src_resource_images_cups_light_ic_profile_ps5;
  public static int src_resource_images_cups_light_ic_share_normal = R.drawable.src_resource_images_cups_light_ic_share_normal;
  public static int src_resource_images_cups_light_img_achievement_little = R.drawable.src_resource_images_cups_light_img_achievement_little;
  public static int src_resource_images_cups_light_img_gamescore_little = R.drawable.src_resource_images_cups_light_img_gamescore_little;
  public static int src_resource_images_cups_poster_default = R.drawable.src_resource_images_cups_poster_default;
  public static int src_resource_images_cups_poster_default_switch = R.drawable.src_resource_images_cups_poster_default_switch;
  /**
   * The fields dialog_switch_disconnect and dialogswitchdisconnect, two lines below, differ only
   * by underscores. Both are declared, and each resolves to its own R.drawable entry.
   */
  public static int src_resource_images_dialog_dialog_free_trail_light = R.drawable.src_resource_images_dialog_dialog_free_trail_light;
  public static int src_resource_images_dialog_dialog_notice = R.drawable.src_resource_images_dialog_dialog_notice;
  public static int src_resource_images_dialog_dialog_recharge_successful_light = R.drawable.src_resource_images_dialog_dialog_recharge_successful_light;
  public static int src_resource_images_dialog_dialog_sony_free_trail = R.drawable.src_resource_images_dialog_dialog_sony_free_trail;
  public static int src_resource_images_dialog_dialog_switch_disconnect = R.drawable.src_resource_images_dialog_dialog_switch_disconnect;
  public static int src_resource_images_dialog_dialogofflinewarning = R.drawable.src_resource_images_dialog_dialogofflinewarning;
  public static int src_resource_images_dialog_dialogswitchdisconnect = R.drawable.src_resource_images_dialog_dialogswitchdisconnect;
  public static int src_resource_images_dialog_ic_dialog_close_normal = R.drawable.src_resource_images_dialog_ic_dialog_close_normal;
  public static int src_resource_images_dualassurance = R.drawable.src_resource_images_dualassurance;
  public static int src_resource_images_edit = R.drawable.src_resource_images_edit;
  public static int src_resource_images_editround = R.drawable.src_resource_images_editround;
  public static int src_resource_images_globalfail = R.drawable.src_resource_images_globalfail;
  public static int src_resource_images_globalsuccess = R.drawable.src_resource_images_globalsuccess;
  public static int src_resource_images_historysort = R.drawable.src_resource_images_historysort;
  public static int src_resource_images_ic_add_router = R.drawable.src_resource_images_ic_add_router;
  public static int src_resource_images_ic_all_comments_normal = R.drawable.src_resource_images_ic_all_comments_normal;
  public static int src_resource_images_ic_arrow_down = R.drawable.src_resource_images_ic_arrow_down;
  public static int src_resource_images_ic_arrow_down_brand = R.drawable.src_resource_images_ic_arrow_down_brand;
  public static int src_resource_images_ic_arrow_down_gray = R.drawable.src_resource_images_ic_arrow_down_gray;
  public static int src_resource_images_ic_arrow_down_red = R.drawable.src_resource_images_ic_arrow_down_red;
  public static int src_resource_images_ic_arrow_right = R.drawable.src_resource_images_ic_arrow_right;
  public static int src_resource_images_ic_arrow_right_active = R.drawable.src_resource_images_ic_arrow_right_active;
  public static int src_resource_images_ic_arrow_right_red = R.drawable.src_resource_images_ic_arrow_right_red;
  public static int src_resource_images_ic_auto = R.drawable.src_resource_images_ic_auto;
  public static int src_resource_images_ic_back_normal = R.drawable.src_resource_images_ic_back_normal;
  public static int src_resource_images_ic_back_normal_gray = R.drawable.src_resource_images_ic_back_normal_gray;
  public static int src_resource_images_ic_banner_close = R.drawable.src_resource_images_ic_banner_close;
  public static int src_resource_images_ic_bell = R.drawable.src_resource_images_ic_bell;
  public static int src_resource_images_ic_boost_pressed = R.drawable.src_resource_images_ic_boost_pressed;
  public static int src_resource_images_ic_boosting = R.drawable.src_resource_images_ic_boosting;
  public static int src_resource_images_ic_btn_boost = R.drawable.src_resource_images_ic_btn_boost;
  public static int src_resource_images_ic_btn_question = R.drawable.src_resource_images_ic_btn_question;
  /**
   * The calendar expand names have four fields: a bare name, _down, _normal and _pressed. The bare
   * name is not an alias for any of the other three.
   */
  public static int src_resource_images_ic_calendar_expand = R.drawable.src_resource_images_ic_calendar_expand;
  public static int src_resource_images_ic_calendar_expand_down = R.drawable.src_resource_images_ic_calendar_expand_down;
  public static int src_resource_images_ic_calendar_expand_normal = R.drawable.src_resource_images_ic_calendar_expand_normal;
  public static int src_resource_images_ic_calendar_expand_pressed = R.drawable.src_resource_images_ic_calendar_expand_pressed;
  public static int src_resource_images_ic_check_error = R.drawable.src_resource_images_ic_check_error;
  public static int src_resource_images_ic_check_success = R.drawable.src_resource_images_ic_check_success;
  public static int src_resource_images_ic_checkbox_disabled = R.drawable.src_resource_images_ic_checkbox_disabled;
  public static int src_resource_images_ic_checkbox_disabled_selected = R.drawable.src_resource_images_ic_checkbox_disabled_selected;
  public static int src_resource_images_ic_checkbox_normal = R.drawable.src_resource_images_ic_checkbox_normal;
  public static int src_resource_images_ic_checkbox_selected = R.drawable.src_resource_images_ic_checkbox_selected;
  public static int src_resource_images_ic_circle_question = R.drawable.src_resource_images_ic_circle_question;
  public static int src_resource_images_ic_clean_normal = R.drawable.src_resource_images_ic_clean_normal;
  public static int src_resource_images_ic_clean_pressed = R.drawable.src_resource_images_ic_clean_pressed;
  public static int src_resource_images_ic_close_16_normal = R.drawable.src_resource_images_ic_close_16_normal;
  public static int src_resource_images_ic_close_dialog = R.drawable.src_resource_images_ic_close_dialog;
  public static int src_resource_images_ic_close_gray_24x24 = R.drawable.src_resource_images_ic_close_gray_24x24;
  public static int src_resource_images_ic_close_normal = R.drawable.src_resource_images_ic_close_normal;
  public static int src_resource_images_ic_copy = R.drawable.src_resource_images_ic_copy;
  public static int src_resource_images_ic_curr_tag = R.drawable.src_resource_images_ic_curr_tag;
  public static int src_resource_images_ic_day_point = R.drawable.src_resource_images_ic_day_point;
  public static int src_resource_images_ic_delete_comment_normal = R.drawable.src_resource_images_ic_delete_comment_normal;
  public static int src_resource_images_ic_edit = R.drawable.src_resource_images_ic_edit;
  public static int src_resource_images_ic_edit_comment_normal = R.drawable.src_resource_images_ic_edit_comment_normal;
  public static int src_resource_images_ic_edit_green = R.drawable.src_resource_images_ic_edit_green;
  public static int src_resource_images_ic_error = R.drawable.src_resource_images_ic_error;
  public static int src_resource_images_ic_eye_selected = R.drawable.src_resource_images_ic_eye_selected;
  public static int src_resource_images_ic_filter_normal = R.drawable.src_resource_images_ic_filter_normal;
  public static int src_resource_images_ic_filter_pressed = R.drawable.src_resource_images_ic_filter_pressed;
  public static int src_resource_images_ic_filter_ps4 = R.drawable.src_resource_images_ic_filter_ps4;
  public static int src_resource_images_ic_filter_switch = R.drawable.src_resource_images_ic_filter_switch;
  public static int src_resource_images_ic_filter_xbox = R.drawable.src_resource_images_ic_filter_xbox;
  public static int src_resource_images_ic_free_list = R.drawable.src_resource_images_ic_free_list;
  public static int src_resource_images_ic_free_title = R.drawable.src_resource_images_ic_free_title;
  public static int src_resource_images_ic_free_trial_list = R.drawable.src_resource_images_ic_free_trial_list;
  public static int src_resource_images_ic_free_trial_title = R.drawable.src_resource_images_ic_free_trial_title;
  public static int src_resource_images_ic_games_more_normal = R.drawable.src_resource_images_ic_games_more_normal;
  public static int src_resource_images_ic_header_back = R.drawable.src_resource_images_ic_header_back;
  public static int src_resource_images_ic_header_close_normal = R.drawable.src_resource_images_ic_header_close_normal;
  public static int src_resource_images_ic_hot_game_list = R.drawable.src_resource_images_ic_hot_game_list;
  public static int src_resource_images_ic_hot_game_title = R.drawable.src_resource_images_ic_hot_game_title;
  public static int src_resource_images_ic_hotspot = R.drawable.src_resource_images_ic_hotspot;
  public static int src_resource_images_ic_internet = R.drawable.src_resource_images_ic_internet;
  public static int src_resource_images_ic_invisible_normal = R.drawable.src_resource_images_ic_invisible_normal;
  public static int src_resource_images_ic_like_comment_normal = R.drawable.src_resource_images_ic_like_comment_normal;
  public static int src_resource_images_ic_like_list_normal = R.drawable.src_resource_images_ic_like_list_normal;
  public static int src_resource_images_ic_liked_comment_normal = R.drawable.src_resource_images_ic_liked_comment_normal;
  public static int src_resource_images_ic_list_expand_normal = R.drawable.src_resource_images_ic_list_expand_normal;
  public static int src_resource_images_ic_live = R.drawable.src_resource_images_ic_live;
  public static int src_resource_images_ic_lock = R.drawable.src_resource_images_ic_lock;
  public static int src_resource_images_ic_mode = R.drawable.src_resource_images_ic_mode;
  public static int src_resource_images_ic_more_grey = R.drawable.src_resource_images_ic_more_grey;
  public static int src_resource_images_ic_more_link_10_normal = R.drawable.src_resource_images_ic_more_link_10_normal;
  public static int src_resource_images_ic_more_merge_green = R.drawable.src_resource_images_ic_more_merge_green;
  public static int src_resource_images_ic_more_merge_green_hover = R.drawable.src_resource_images_ic_more_merge_green_hover;
  public static int src_resource_images_ic_more_normal = R.drawable.src_resource_images_ic_more_normal;
  public static int src_resource_images_ic_more_round_normal = R.drawable.src_resource_images_ic_more_round_normal;
  public static int src_resource_images_ic_new = R.drawable.src_resource_images_ic_new;
  public static int src_resource_images_ic_notice_close_normal = R.drawable.src_resource_images_ic_notice_close_normal;
  public static int src_resource_images_ic_notice_close_normal_red = R.drawable.src_resource_images_ic_notice_close_normal_red;
  /**
   * ic_num_1 has no disabled variant, while 2 and 3 have one each, five fields in total.
   */
  public static int src_resource_images_ic_num_1 = R.drawable.src_resource_images_ic_num_1;
  public static int src_resource_images_ic_num_2 = R.drawable.src_resource_images_ic_num_2;
  public static int src_resource_images_ic_num_2_disabled = R.drawable.src_resource_images_ic_num_2_disabled;
  public static int src_resource_images_ic_num_3 = R.drawable.src_resource_images_ic_num_3;
  public static int src_resource_images_ic_num_3_disabled = R.drawable.src_resource_images_ic_num_3_disabled;
  public static int src_resource_images_ic_plugin_install_progress = R.drawable.src_resource_images_ic_plugin_install_progress;
  public static int src_resource_images_ic_question_active = R.drawable.src_resource_images_ic_question_active;
  public static int src_resource_images_ic_question_green = R.drawable.src_resource_images_ic_question_green;
  public static int src_resource_images_ic_question_normal = R.drawable.src_resource_images_ic_question_normal;
  public static int src_resource_images_ic_question_normal_gray = R.drawable.src_resource_images_ic_question_normal_gray;
  public static int src_resource_images_ic_question_sony_normal = R.drawable.src_resource_images_ic_question_sony_normal;
  public static int src_resource_images_ic_refresh = R.drawable.src_resource_images_ic_refresh;
  /**
   * The psw and user names spell rounter, while ic_add_router above spells router. A name built
   * with the other spelling does not exist in this class.
   */
  public static int src_resource_images_ic_rounter_psw_normal = R.drawable.src_resource_images_ic_rounter_psw_normal;
  public static int src_resource_images_ic_rounter_psw_pressed = R.drawable.src_resource_images_ic_rounter_psw_pressed;
  public static int src_resource_images_ic_rounter_user_normal = R.drawable.src_resource_images_ic_rounter_user_normal;
  public static int src_resource_images_ic_rounter_user_pressed = R.drawable.src_resource_images_ic_rounter_user_pressed;
  public static int src_resource_images_ic_search = R.drawable.src_resource_images_ic_search;
  public static int src_resource_images_ic_search_clean_normal = R.drawable.src_resource_images_ic_search_clean_normal;
  public static int src_resource_images_ic_search_clean_pressed = R.drawable.src_resource_images_ic_search_clean_pressed;
  public static int src_resource_images_ic_selected_normal = R.drawable.src_resource_images_ic_selected_normal;
  public static int src_resource_images_ic_speed = R.drawable.src_resource_images_ic_speed;
  public static int src_resource_images_ic_steam_deck = R.drawable.src_resource_images_ic_steam_deck;
  public static int src_resource_images_ic_step_1 = R.drawable.src_resource_images_ic_step_1;
  public static int src_resource_images_ic_step_2 = R.drawable.src_resource_images_ic_step_2;
  public static int src_resource_images_ic_step_success = R.drawable.src_resource_images_ic_step_success;
  /**
   * Three tab names each have normal and selected, six fields. The unprefixed ic_tab fields near
   * the top are separate and cover fewer cases: there is no unprefixed ic_tab_boost_selected and
   * no unprefixed ic_tab_my field.
   */
  public static int src_resource_images_ic_tab_boost_normal = R.drawable.src_resource_images_ic_tab_boost_normal;
  public static int src_resource_images_ic_tab_boost_selected = R.drawable.src_resource_images_ic_tab_boost_selected;
  public static int src_resource_images_ic_tab_my_normal = R.drawable.src_resource_images_ic_tab_my_normal;
  public static int src_resource_images_ic_tab_my_selected = R.drawable.src_resource_images_ic_tab_my_selected;
  public static int src_resource_images_ic_tab_tools_normal = R.drawable.src_resource_images_ic_tab_tools_normal;
  public static int src_resource_images_ic_tab_tools_selected = R.drawable.src_resource_images_ic_tab_tools_selected;
  public static int src_resource_images_ic_title_history = R.drawable.src_resource_images_ic_title_history;
  public static int src_resource_images_ic_toast_failed = R.drawable.src_resource_images_ic_toast_failed;
  public static int src_resource_images_ic_toast_success = R.drawable.src_resource_images_ic_toast_success;
  public static int src_resource_images_ic_toast_warning = R.drawable.src_resource_images_ic_toast_warning;
  public static int src_resource_images_ic_tool_arrow_right = R.drawable.src_resource_images_ic_tool_arrow_right;
  public static int src_resource_images_ic_tool_ps = R.drawable.src_resource_images_ic_tool_ps;
  public static int src_resource_images_ic_tool_switch = R.drawable.src_resource_images_ic_tool_switch;
  public static int src_resource_images_ic_tool_xbox = R.drawable.src_resource_images_ic_tool_xbox;
  public static int src_resource_images_ic_warning = R.drawable.src_resource_images_ic_warning;
  public static int src_resource_images_ic_warning2 = R.drawable.src_resource_images_ic_warning2;
  public static int src_resource_images_ic_warning3 = R.drawable.src_resource_images_ic_warning3;
  public static int src_resource_images_ic_warning_date = R.drawable.src_resource_images_ic_warning_date;
  public static int src_resource_images_ic_wds = R.drawable.src_resource_images_ic_wds;
  public static int src_resource_images_ic_wifi = R.drawable.src_resource_images_ic_wifi;
  /**
   * ic_wifi plus the numbered 1 to 3 make four fields. The unnumbered one is its own field, not an
   * alias of any numbered one.
   */
  public static int src_resource_images_ic_wifi_1 = R.drawable.src_resource_images_ic_wifi_1;
  public static int src_resource_images_ic_wifi_2 = R.drawable.src_resource_images_ic_wifi_2;
  public static int src_resource_images_ic_wifi_3 = R.drawable.src_resource_images_ic_wifi_3;
  public static int src_resource_images_ic_wired = R.drawable.src_resource_images_ic_wired;
  /**
   * The icadddevice and icaddsetting names each come as a triple of bare, active and dis, six
   * fields in all.
   */
  public static int src_resource_images_icadddevice = R.drawable.src_resource_images_icadddevice;
  public static int src_resource_images_icadddeviceactive = R.drawable.src_resource_images_icadddeviceactive;
  public static int src_resource_images_icadddevicedis = R.drawable.src_resource_images_icadddevicedis;
  public static int src_resource_images_icaddsetting = R.drawable.src_resource_images_icaddsetting;
  public static int src_resource_images_icaddsettingactive = R.drawable.src_resource_images_icaddsettingactive;
  public static int src_resource_images_icaddsettingdis = R.drawable.src_resource_images_icaddsettingdis;
  /**
   * Four sort names each have a large twin, eight fields in all. The history name puts sort before
   * history, while the others put sort after the first word, so these names do not follow one
   * pattern.
   */
  public static int src_resource_images_icfreesortselected = R.drawable.src_resource_images_icfreesortselected;
  public static int src_resource_images_icfreesortselectedlarge = R.drawable.src_resource_images_icfreesortselectedlarge;
  public static int src_resource_images_icfreetrialsortselected = R.drawable.src_resource_images_icfreetrialsortselected;
  public static int src_resource_images_icfreetrialsortselectedlarge = R.drawable.src_resource_images_icfreetrialsortselectedlarge;
  public static int src_resource_images_ichotsortselected = R.drawable.src_resource_images_ichotsortselected;
  public static int src_resource_images_ichotsortselectedlarge = R.drawable.src_resource_images_ichotsortselectedlarge;
  public static int src_resource_images_icsorthistoryselected = R.drawable.src_resource_images_icsorthistoryselected;
  public static int src_resource_images_icsorthistoryselectedlarge = R.drawable.src_resource_images_icsorthistoryselectedlarge;
  /**
   * The delete images have a pressed variant but no disabled one. The download and share images
   * below have disabled but no pressed, so the available states differ per action.
   */
  public static int src_resource_images_imageviewer_ic_delete_normal = R.drawable.src_resource_images_imageviewer_ic_delete_normal;
  public static int src_resource_images_imageviewer_ic_delete_pressed = R.drawable.src_resource_images_imageviewer_ic_delete_pressed;
  public static int src_resource_images_imageviewer_ic_download_disabled = R.drawable.src_resource_images_imageviewer_ic_download_disabled;
  public static int src_resource_images_imageviewer_ic_download_normal = R.drawable.src_resource_images_imageviewer_ic_download_normal;
  public static int src_resource_images_imageviewer_ic_share_disabled = R.drawable.src_resource_images_imageviewer_ic_share_disabled;
  public static int src_resource_images_imageviewer_ic_share_normal = R.drawable.src_resource_images_imageviewer_ic_share_normal;
  public static int src_resource_images_img_all_games_ps4 = R.drawable.src_resource_images_img_all_games_ps4;
  public static int src_resource_images_img_all_games_switch = R.drawable.src_resource_images_img_all_games_switch;
  public static int src_resource_images_img_all_games_xbox = R.drawable.src_resource_images_img_all_games_xbox;
  public static int src_resource_images_img_arrow_right_circle = R.drawable.src_resource_images_img_arrow_right_circle;
  public static int src_resource_images_img_asus_stamp = R.drawable.src_resource_images_img_asus_stamp;
  public static int src_resource_images_img_calendar_bg = R.drawable.src_resource_images_img_calendar_bg;
  public static int src_resource_images_img_calendar_discuss = R.drawable.src_resource_images_img_calendar_discuss;
  public static int src_resource_images_img_calendar_discuss_cover_default = R.drawable.src_resource_images_img_calendar_discuss_cover_default;
  public static int src_resource_images_img_calendar_game_cover_default = R.drawable.src_resource_images_img_calendar_game_cover_default;
  public static int src_resource_images_img_calendar_null = R.drawable.src_resource_images_img_calendar_null;
  public static int src_resource_images_img_comment_popover_bg = R.drawable.src_resource_images_img_comment_popover_bg;
  public static int src_resource_images_img_contact_loading = R.drawable.src_resource_images_img_contact_loading;
  public static int src_resource_images_img_coupon = R.drawable.src_resource_images_img_coupon;
  public static int src_resource_images_img_cover_big = R.drawable.src_resource_images_img_cover_big;
  public static int src_resource_images_img_cover_uulogo = R.drawable.src_resource_images_img_cover_uulogo;
  public static int src_resource_images_img_dialog_auto_boost = R.drawable.src_resource_images_img_dialog_auto_boost;
  public static int src_resource_images_img_dialog_diamond = R.drawable.src_resource_images_img_dialog_diamond;
  public static int src_resource_images_img_dialog_open_wireless = R.drawable.src_resource_images_img_dialog_open_wireless;
  public static int src_resource_images_img_dialog_open_wireless_failed = R.drawable.src_resource_images_img_dialog_open_wireless_failed;
  public static int src_resource_images_img_dialog_uu_ad = R.drawable.src_resource_images_img_dialog_uu_ad;
  public static int src_resource_images_img_game_cover_default = R.drawable.src_resource_images_img_game_cover_default;
  public static int src_resource_images_img_game_cover_shadow = R.drawable.src_resource_images_img_game_cover_shadow;
  public static int src_resource_images_img_intro_hardware_normal = R.drawable.src_resource_images_img_intro_hardware_normal;
  public static int src_resource_images_img_intro_mobile_normal = R.drawable.src_resource_images_img_intro_mobile_normal;
  public static int src_resource_images_img_kit_install = R.drawable.src_resource_images_img_kit_install;
  public static int src_resource_images_img_link_line_light_flip = R.drawable.src_resource_images_img_link_line_light_flip;
  public static int src_resource_images_img_link_line_light_flip2 = R.drawable.src_resource_images_img_link_line_light_flip2;
  public static int src_resource_images_img_link_success = R.drawable.src_resource_images_img_link_success;
  public static int src_resource_images_img_link_uubox_wired_sony = R.drawable.src_resource_images_img_link_uubox_wired_sony;
  public static int src_resource_images_img_logo_large = R.drawable.src_resource_images_img_logo_large;
  public static int src_resource_images_img_mask_allow_default = R.drawable.src_resource_images_img_mask_allow_default;
  public static int src_resource_images_img_mobile = R.drawable.src_resource_images_img_mobile;
  public static int src_resource_images_img_nat_2 = R.drawable.src_resource_images_img_nat_2;
  public static int src_resource_images_img_nat_a = R.drawable.src_resource_images_img_nat_a;
  public static int src_resource_images_img_nat_allopen = R.drawable.src_resource_images_img_nat_allopen;
  public static int src_resource_images_img_notice = R.drawable.src_resource_images_img_notice;
  public static int src_resource_images_img_null = R.drawable.src_resource_images_img_null;
  public static int src_resource_images_img_pc = R.drawable.src_resource_images_img_pc;
  public static int src_resource_images_img_playstation = R.drawable.src_resource_images_img_playstation;
  public static int src_resource_images_img_qrcode_download_app = R.drawable.src_resource_images_img_qrcode_download_app;
  public static int src_resource_images_img_router_cover_default = R.drawable.src_resource_images_img_router_cover_default;
  public static int src_resource_images_img_row_boosting_bg = R.drawable.src_resource_images_img_row_boosting_bg;
  public static int src_resource_images_img_share_detail_bg = R.drawable.src_resource_images_img_share_detail_bg;
  public static int src_resource_images_img_share_game_mask = R.drawable.src_resource_images_img_share_game_mask;
  public static int src_resource_images_img_success = R.drawable.src_resource_images_img_success;
  public static int src_resource_images_img_switch = R.drawable.src_resource_images_img_switch;
  public static int src_resource_images_img_switch_disconnect = R.drawable.src_resource_images_img_switch_disconnect;
  public static int src_resource_images_img_tips_wireless_home = R.drawable.src_resource_images_img_tips_wireless_home;
  public static int src_resource_images_img_tips_wireless_outside = R.drawable.src_resource_images_img_tips_wireless_outside;
  public static int src_resource_images_img_tool_bar_bg_mask = R.drawable.src_resource_images_img_tool_bar_bg_mask;
  public static int src_resource_images_img_user_cover_default = R.drawable.src_resource_images_img_user_cover_default;
  public static int src_resource_images_img_web_refresh = R.drawable.src_resource_images_img_web_refresh;
  public static int src_resource_images_img_web_status_hotspot = R.drawable.src_resource_images_img_web_status_hotspot;
  public static int src_resource_images_img_web_status_servers = R.drawable.src_resource_images_img_web_status_servers;
  public static int src_resource_images_img_web_status_wifi = R.drawable.src_resource_images_img_web_status_wifi;
  public static int src_resource_images_img_xbox = R.drawable.src_resource_images_img_xbox;
  public static int src_resource_images_imgcircleclose = R.drawable.src_resource_images_imgcircleclose;
  public static int src_resource_images_imgcircleclose2 = R.drawable.src_resource_images_imgcircleclose2;
  public static int src_resource_images_imgnoticebarbg = R.drawable.src_resource_images_imgnoticebarbg;
  public static int src_resource_images_imgsnackbarbg = R.drawable.src_resource_images_imgsnackbarbg;
  public static int src_resource_images_letterlarge = R.drawable.src_resource_images_letterlarge;
  public static int src_resource_images_loading = R.drawable.src_resource_images_loading;
  public static int src_resource_images_locationserver = R.drawable.src_resource_images_locationserver;
  public static int src_resource_images_locationserverspecific = R.drawable.src_resource_images_locationserverspecific;
  public static int src_resource_images_locationuser = R.drawable.src_resource_images_locationuser;
  public static int src_resource_images_map = R.drawable.src_resource_images_map;
  public static int src_resource_images_mapcirclewarning = R.drawable.src_resource_images_mapcirclewarning;
  public static int src_resource_images_mapclose = R.drawable.src_resource_images_mapclose;
  public static int src_resource_images_mapsliderpin = R.drawable.src_resource_images_mapsliderpin;
  public static int src_resource_images_mapslidertip = R.drawable.src_resource_images_mapslidertip;
  public static int src_resource_images_maptouchtip = R.drawable.src_resource_images_maptouchtip;
  /**
   * The step fields in this photos group have no underscore before the number, and step2 alone has
   * a disabled variant. The ic_step_ fields further up use an underscore, so the two groups cannot
   * be addressed by one name pattern.
   */
  public static int src_resource_images_photos_ic_check_success2 = R.drawable.src_resource_images_photos_ic_check_success2;
  public static int src_resource_images_photos_ic_img_radio_off = R.drawable.src_resource_images_photos_ic_img_radio_off;
  public static int src_resource_images_photos_ic_img_radio_on = R.drawable.src_resource_images_photos_ic_img_radio_on;
  public static int src_resource_images_photos_ic_sns_logo_twitter = R.drawable.src_resource_images_photos_ic_sns_logo_twitter;
  public static int src_resource_images_photos_ic_step1 = R.drawable.src_resource_images_photos_ic_step1;
  public static int src_resource_images_photos_ic_step2 = R.drawable.src_resource_images_photos_ic_step2;
  public static int src_resource_images_photos_ic_step2_disabled = R.drawable.src_resource_images_photos_ic_step2_disabled;
  public static int src_resource_images_photos_ic_step3 = R.drawable.src_resource_images_photos_ic_step3;
  /**
   * The gallery introduction images are numbered 1 to 4 with no 0. A zero-based index i maps to
   * gallery_(i+1).
   */
  public static int src_resource_images_photos_img_introduction_gallery_1 = R.drawable.src_resource_images_photos_img_introduction_gallery_1;
  public static int src_resource_images_photos_img_introduction_gallery_2 = R.drawable.src_resource_images_photos_img_introduction_gallery_2;
  public static int src_resource_images_photos_img_introduction_gallery_3 = R.drawable.src_resource_images_photos_img_introduction_gallery_3;
  public static int src_resource_images_photos_img_introduction_gallery_4 = R.drawable.src_resource_images_photos_img_introduction_gallery_4;
  public static int src_resource_images_photos_img_null_photo = R.drawable.src_resource_images_photos_img_null_photo;
  public static int src_resource_images_point_tips_default = R.drawable.src_resource_images_point_tips_default;
  public static int src_resource_images_ps5_media_button = R.drawable.src_resource_images_ps5_media_button;
  public static int src_resource_images_refreshgreen = R.drawable.src_resource_images_refreshgreen;
  public static int src_resource_images_restartgameactived = R.drawable.src_resource_images_restartgameactived;
  public static int src_resource_images_rounter_loading = R.drawable.src_resource_images_rounter_loading;
  /**
   * This is the only sd_guide field, and it is numbered 0, with no 1 after it.
   */
  public static int src_resource_images_sd_guide0 = R.drawable.src_resource_images_sd_guide0;
  public static int src_resource_images_sd_ic_sd_scan_corners = R.drawable.src_resource_images_sd_ic_sd_scan_corners;
  public static int src_resource_images_sd_icinstallsteamdeckpluginsteam = R.drawable.src_resource_images_sd_icinstallsteamdeckpluginsteam;
  public static int src_resource_images_sd_img_btn_bar_bg_mask = R.drawable.src_resource_images_sd_img_btn_bar_bg_mask;
  public static int src_resource_images_sd_space = R.drawable.src_resource_images_sd_space;
  public static int src_resource_images_sd_steam_deck_mini = R.drawable.src_resource_images_sd_steam_deck_mini;
  public static int src_resource_images_searchgray = R.drawable.src_resource_images_searchgray;
  public static int src_resource_images_searchgraylight = R.drawable.src_resource_images_searchgraylight;
  public static int src_resource_images_setautoboost = R.drawable.src_resource_images_setautoboost;
  public static int src_resource_images_setting = R.drawable.src_resource_images_setting;
  public static int src_resource_images_sliderboxleftmask = R.drawable.src_resource_images_sliderboxleftmask;
  public static int src_resource_images_sliderboxrightmask = R.drawable.src_resource_images_sliderboxrightmask;
  public static int src_resource_images_slidermarker = R.drawable.src_resource_images_slidermarker;
  public static int src_resource_images_sort = R.drawable.src_resource_images_sort;
  public static int src_resource_images_star = R.drawable.src_resource_images_star;
  public static int src_resource_images_staractive = R.drawable.src_resource_images_staractive;
  public static int src_resource_images_tag_tag_award_comment = R.drawable.src_resource_images_tag_tag_award_comment;
  public static int src_resource_images_tag_tag_calendar_ps4 = R.drawable.src_resource_images_tag_tag_calendar_ps4;
  public static int src_resource_images_tag_tag_calendar_switch = R.drawable.src_resource_images_tag_tag_calendar_switch;
  public static int src_resource_images_tag_tag_calendar_xbox = R.drawable.src_resource_images_tag_tag_calendar_xbox;
  public static int src_resource_images_tag_tag_download = R.drawable.src_resource_images_tag_tag_download;
  public static int src_resource_images_tag_tag_end_discussion = R.drawable.src_resource_images_tag_tag_end_discussion;
  public static int src_resource_images_valueloading = R.drawable.src_resource_images_valueloading;
  /**
   * The end video group has play and pause, each with normal and pressed, four fields in all.
   */
  public static int src_resource_images_video_btn_video_pause_large_normal = R.drawable.src_resource_images_video_btn_video_pause_large_normal;
  public static int src_resource_images_video_btn_video_pause_large_pressed = R.drawable.src_resource_images_video_btn_video_pause_large_pressed;
  public static int src_resource_images_video_btn_video_play_large_normal = R.drawable.src_resource_images_video_btn_video_play_large_normal;
  /**
   * R is used here without qualification or import. The class compiles only while it stays in the
   * same package as the generated R class, unless an import is added.
   */
  public static int src_resource_images_video_btn_video_play_large_pressed = R.drawable.src_resource_images_video_btn_video_play_large_pressed;
}
