/*
 * Holds a flat table of named int ids and nothing else. Every member is a public static int field,
 * there are no methods, and other code reads a field by name to get the number it needs to pass
 * on. The values rise strictly from top to bottom, so no two fields share an id, and a number met
 * at runtime matches at most one name here. None of the fields is final, so any code can overwrite
 * one, and every later read anywhere sees the new value. The ids are not contiguous, so one
 * field's id must never be derived from another's by adding or subtracting.
 */
package com.netease.uurouter;

/**
 * The resource class to contain all the Strings resources.
 */
public final class StringResources {
    /**
     * First and lowest id in the class, 2131820571. Because the field is not final, it is not a
     * compile-time constant: it cannot be a switch case label or an annotation argument, and other
     * classes read it through the field at runtime instead of having the number copied into them.
     * A write from one thread has no guaranteed visibility in another, since the field is neither
     * volatile nor guarded by a lock.
     */
    public static int about_us_agreement = 2131820571;

    public static int about_us_application_name = 2131820572;

    public static int about_us_copyright = 2131820573;

    public static int about_us_ipc = 2131820574;

    public static int about_us_score = 2131820575;

    public static int about_us_version_update = 2131820576;

    public static int about_us_website = 2131820577;

    public static int about_us_wechat = 2131820578;

    public static int about_us_weibo = 2131820579;

    public static int about_uu = 2131820580;

    public static int acc_user_guide_content = 2131820581;

    public static int acc_user_guide_content_letv = 2131820582;

    public static int acc_user_guide_content_meizu = 2131820583;

    public static int acc_user_guide_content_miui = 2131820584;

    public static int acc_user_guide_ignore = 2131820585;

    public static int acc_user_guide_negative = 2131820586;

    public static int acc_user_guide_positive = 2131820587;

    public static int account_banned_desc = 2131820588;

    public static int account_banned_title = 2131820589;

    public static int account_revoked_message = 2131820590;

    public static int account_warning_desc = 2131820591;

    public static int account_warning_title = 2131820592;

    public static int agree = 2131820593;

    /**
     * The ids skip a value here: agree is 2131820593 and allow is 2131820595, and no field in this
     * class holds 2131820594. Treating the table as a dense range, for example by looping from the
     * first id to the last, would therefore hit numbers that have no name.
     */
    public static int allow = 2131820595;

    public static int app_force_upgrade_failed_dialog = 2131820597;

    public static int app_is_newest_version = 2131820598;

    public static int app_name = 2131820599;

    /**
     * A separate id from app_name (2131820600 against 2131820599). Nothing here links the two, so
     * code choosing between them must pass the one it means.
     */
    public static int app_name_hw = 2131820600;

    public static int app_normal_upgrade_failed_dialog = 2131820601;

    public static int app_upgrade_failed = 2131820602;

    public static int app_upgrade_hint = 2131820603;

    public static int avatar = 2131820605;

    public static int baike_copy_hint = 2131820606;

    public static int begin_download_template = 2131820607;

    public static int boost = 2131820608;

    public static int boost_detail_switch = 2131820609;

    public static int boost_error_acc_null = 2131820610;

    public static int boost_error_always_on_placeholder = 2131820611;

    public static int boost_error_launch = 2131820612;

    public static int boost_error_network = 2131820613;

    public static int boost_error_no_vpn_permission = 2131820614;

    public static int boost_error_not_support = 2131820615;

    public static int boost_error_reboot = 2131820616;

    public static int boost_error_screen_obscured = 2131820617;

    public static int boost_error_server_fault = 2131820618;

    public static int boost_error_start_vpn_failed = 2131820619;

    public static int boost_error_system_error = 2131820620;

    public static int boost_error_tun_null = 2131820621;

    /**
     * Another gap: boost_error_tun_null is 2131820621 and this field is 2131820628, so the six
     * values between them belong to no field here.
     */
    public static int box_update_dialog_title = 2131820628;

    public static int box_update_done_warning = 2131820629;

    public static int box_update_upload_error = 2131820630;

    public static int box_update_warning = 2131820631;

    public static int box_update_wifi_error = 2131820632;

    public static int buy_it = 2131820633;

    public static int buy_now = 2131820634;

    public static int buy_right_now = 2131820635;

    public static int buy_vip_desc = 2131820636;

    public static int buy_vip_desc_common = 2131820637;

    public static int calendar = 2131820638;

    public static int calendar_new_feature_tips = 2131820639;

    public static int calendar_text = 2131820640;

    public static int camera = 2131820648;

    public static int camera_permission_request = 2131820649;

    public static int can_not_get_verify_code = 2131820650;

    public static int can_not_get_verify_code_long_time = 2131820651;

    public static int cancel = 2131820652;

    public static int card_package = 2131820653;

    public static int carry_on = 2131820654;

    public static int change_phone_number = 2131820685;

    public static int change_phone_number_hint = 2131820686;

    public static int channel_boost = 2131820687;

    public static int channel_notice = 2131820688;

    public static int channel_others = 2131820689;

    public static int channel_vip = 2131820690;

    public static int check_unfinished_pay_verify_message = 2131820694;

    public static int check_vip = 2131820695;

    public static int clear_minor_mode_success = 2131820696;

    public static int click_again_to_exit = 2131820698;

    public static int click_to_create_nickname = 2131820699;

    public static int click_to_feedback = 2131820700;

    public static int click_to_post_feedback = 2131820701;

    public static int close_minor_mode = 2131820702;

    public static int confirm = 2131820722;

    public static int confirm_password = 2131820723;

    public static int connected_and_use = 2131820724;

    public static int connecting = 2131820725;

    public static int console_connect_wifi = 2131820726;

    public static int contact_costomer_service = 2131820727;

    public static int copy_link = 2131820728;

    public static int copy_resend_message = 2131820729;

    public static int copy_send_message = 2131820730;

    public static int copy_send_message_tip = 2131820731;

    public static int decode_image_failed = 2131820732;

    public static int default_share_title = 2131820735;

    public static int delete = 2131820736;

    public static int delete_image_confirm = 2131820737;

    public static int dial_verify_code = 2131820738;

    public static int dial_verify_code_hint = 2131820739;

    public static int dialog_game_console_network_changed = 2131820740;

    public static int done = 2131820741;

    public static int download = 2131820742;

    public static int download_failed_network_error = 2131820743;

    public static int download_firmware = 2131820744;

    public static int download_now = 2131820745;

    public static int edit_message = 2131820746;

    public static int edit_nickname = 2131820747;

    public static int edit_profile = 2131820748;

    public static int enable_minor_mode = 2131820749;

    public static int enter_password = 2131820750;

    public static int enter_password_to_close_minor_mode = 2131820751;

    public static int enter_the_country_region_name_or_country_code = 2131820752;

    public static int error_code_placeholder = 2131820754;

    /**
     * Differs from error_code_placeholder only by the missing underscore, yet holds its own id
     * (2131820756 against 2131820754). The two are not interchangeable, and merging them under one
     * name would change the id that some callers receive.
     */
    public static int errorcode_placeholder = 2131820756;

    public static int event_log_not_exist = 2131820757;

    public static int experience_high_speed = 2131820758;

    public static int expire_desc = 2131820759;

    public static int expire_try_desc = 2131820760;

    public static int expire_warning = 2131820761;

    /**
     * Like every field in this class, this stores only an int id, not the value its name suggests.
     * Code that needs the associated text has to look it up from this number somewhere else.
     */
    public static int facebook_app_id = 2131820765;

    public static int feedback = 2131820766;

    public static int feedback_lite = 2131820767;

    public static int feedback_log_not_exist = 2131820768;

    public static int firmware_need_to_upgrade = 2131820769;

    public static int first_login_hint = 2131820770;

    public static int forget_password_prefix = 2131820771;

    public static int gallery = 2131820772;

    public static int game_boosting = 2131820773;

    public static int get_feedback_conversation_failed = 2131820774;

    public static int get_feedback_list_failed = 2131820775;

    public static int get_it_right_now = 2131820776;

    public static int go_to_settings = 2131820777;

    public static int google_play_services_unsupported_text = 2131820778;

    public static int guest_login = 2131820779;

    public static int hot_countries_regions = 2131820782;

    public static int i_know_it = 2131820783;

    /**
     * i_know_it (2131820783), i_know_it_cd (2131820784) and know_it (2131820805) are three
     * separate ids, so using one in place of another changes which entry is referenced even though
     * the names read alike.
     */
    public static int i_know_it_cd = 2131820784;

    public static int image_crop_error = 2131820786;

    public static int image_crop_not_support_gif = 2131820787;

    public static int image_generation_failed = 2131820789;

    public static int image_share_slogan = 2131820790;

    public static int input_error = 2131820792;

    public static int install = 2131820793;

    public static int install_firmware = 2131820794;

    public static int instructions = 2131820795;

    public static int join_member_hint = 2131820797;

    public static int join_now = 2131820798;

    public static int jump_to_install_third_app = 2131820799;

    public static int jump_to_install_uu = 2131820800;

    public static int jump_to_upgrade_uu = 2131820801;

    public static int jump_to_uu_boost = 2131820802;

    public static int jump_to_uu_game_detail = 2131820803;

    public static int keep_waiting = 2131820804;

    public static int know_it = 2131820805;

    public static int load_failed_reload = 2131820807;

    public static int loading = 2131820808;

    public static int location_permission_request = 2131820809;

    public static int logging_in = 2131820810;

    public static int login = 2131820811;

    public static int login_again = 2131820812;

    public static int login_agreement = 2131820813;

    public static int login_agreement_checkbox_hint = 2131820814;

    public static int login_and_start_connect = 2131820815;

    public static int login_phone_hint = 2131820816;

    public static int login_required = 2131820817;

    public static int login_required_message = 2131820818;

    public static int login_uu = 2131820819;

    public static int login_uu_booster = 2131820820;

    /**
     * login_uu, login_uu_booster and this field hold 2131820819, 2131820820 and 2131820821. They
     * are distinct entries, and the name written at the call site alone decides which one is used.
     */
    public static int login_uurouter = 2131820821;

    public static int login_verify_hint = 2131820822;

    public static int logoff_account = 2131820823;

    public static int logout = 2131820824;

    public static int logout_confirm = 2131820825;

    public static int logout_message = 2131820826;

    /**
     * Large gap: logout_message is 2131820826 and this field is 2131820866, so 39 values in
     * between match no name in this table.
     */
    public static int memory_insufficient = 2131820866;

    public static int minor_mode = 2131820870;

    public static int minor_mode_enable = 2131820871;

    public static int minor_mode_instructions = 2131820872;

    public static int minor_mode_intro = 2131820873;

    public static int minor_mode_limit_in_time_range = 2131820874;

    public static int minor_mode_opened = 2131820875;

    public static int minor_mode_rule_1 = 2131820876;

    public static int minor_mode_rule_2 = 2131820877;

    public static int miui9_vpn_failure_title = 2131820878;

    public static int miui_network_blocked_guide = 2131820879;

    /**
     * Same rule as facebook_app_id: this field and miui_push_app_key below hold int ids, not keys,
     * so any code that needs the actual value must resolve the number first.
     */
    public static int miui_push_app_id = 2131820880;

    public static int miui_push_app_key = 2131820881;

    /**
     * Gap from miui_push_app_key (2131820881) to this field (2131820944), leaving 62 unnamed
     * values. Lookups by value must go through the fields and not through arithmetic on the range.
     */
    public static int my = 2131820944;

    public static int netease_uu = 2131820945;

    public static int network_error = 2131820946;

    public static int network_error_cannot_connect_server = 2131820947;

    public static int network_error_retry = 2131820948;

    public static int network_sucks = 2131820949;

    public static int new_feedback_failed = 2131820950;

    public static int new_phone_area = 2131820951;

    public static int new_phone_hint = 2131820952;

    public static int next_step = 2131820953;

    public static int nickname = 2131820954;

    public static int nickname_hint = 2131820955;

    public static int no_corresponding_country = 2131820956;

    public static int no_more_notice = 2131820957;

    public static int not_agree = 2131820958;

    public static int not_join_now = 2131820959;

    public static int not_support_outer_browser = 2131820960;

    public static int not_support_url = 2131820961;

    public static int not_update = 2131820962;

    public static int not_vip = 2131820963;

    public static int notice = 2131820964;

    public static int notice_copy_hint = 2131820965;

    public static int notice_list_empty = 2131820966;

    public static int open = 2131820967;

    public static int open_huawei_permission_manager_manually = 2131820968;

    public static int open_i_manager_manually = 2131820969;

    public static int open_letv_powersaving_manually = 2131820970;

    public static int open_push_failed = 2131820971;

    public static int open_vivo_power_manager_manually = 2131820972;

    /**
     * open_vivo_power_manager_manually (2131820972) and this field (2131820973) differ only by an
     * underscore and are distinct ids, so the spelling used at the call site decides which one is
     * read.
     */
    public static int open_vivo_powermanager_manually = 2131820973;

    /**
     * The push app key and secret fields here, like the vivo ones further down, are plain int ids
     * in the same increasing sequence as every other field. They have no special handling in this
     * class.
     */
    public static int oppo_push_app_key = 2131820975;

    public static int oppo_push_app_secret = 2131820976;

    public static int other_countries_regions = 2131820977;

    public static int param_error = 2131820978;

    public static int param_error_reboot = 2131820979;

    public static int password_error_pls_retry = 2131820980;

    public static int password_inconsistent = 2131820981;

    public static int pay_alipay_3s_limit = 2131820987;

    public static int pay_alipay_not_installed = 2131820988;

    public static int pay_wechat_not_installed = 2131820989;

    public static int payment_canceled = 2131820990;

    public static int payment_failed = 2131820991;

    public static int pcap_dialog_capture_failed = 2131820992;

    public static int pcap_dialog_capture_failed_retry = 2131820993;

    public static int pcap_dialog_capture_restart = 2131820994;

    public static int pcap_dialog_capture_start = 2131820995;

    public static int pcap_dialog_capture_stop = 2131820996;

    public static int pcap_dialog_capturing = 2131820997;

    public static int pcap_dialog_message = 2131820998;

    public static int pcap_dialog_restart = 2131820999;

    public static int pcap_dialog_share = 2131821000;

    public static int pcap_dialog_title = 2131821001;

    public static int permission_failed = 2131821002;

    public static int personal_info_list = 2131821003;

    public static int personalized_desc = 2131821004;

    public static int personalized_switch = 2131821005;

    public static int phone_number = 2131821006;

    public static int phone_number_prefix = 2131821007;

    public static int pick_image_request_storage_permission = 2131821008;

    public static int please_config_uu_as_unlimited = 2131821010;

    public static int please_input_new_phone_number = 2131821011;

    public static int please_turn_on_gps = 2131821012;

    public static int post_no_game_success = 2131821013;

    public static int privacy_agreement = 2131821014;

    public static int privacy_agreement_title = 2131821015;

    public static int privacy_and_agreement = 2131821016;

    public static int processing_image = 2131821017;

    public static int push_hint_content = 2131821019;

    public static int push_hint_title = 2131821020;

    public static int push_switch = 2131821021;

    public static int qq = 2131821022;

    public static int qq_zone = 2131821023;

    public static int qrcode_go_wifi_bind_desc = 2131821024;

    public static int qrcode_go_wifi_bind_title = 2131821025;

    public static int qrcode_go_wifi_btn = 2131821026;

    public static int qrcode_guide_desc = 2131821027;

    public static int qrcode_guide_title = 2131821028;

    public static int qrcode_has_camera_permission_tips = 2131821029;

    public static int qrcode_invalid = 2131821030;

    public static int qrcode_invalid_desc = 2131821031;

    public static int qrcode_no_camera_permission_tips = 2131821032;

    public static int quick_login = 2131821033;

    public static int quick_login_agreement_checkbox_hint = 2131821034;

    public static int quick_login_agreement_text = 2131821035;

    public static int quick_login_china_mobile = 2131821036;

    public static int quick_login_china_telecom = 2131821037;

    public static int quick_login_china_unicom = 2131821038;

    public static int quick_login_failed = 2131821039;

    public static int quick_login_fallback_to_sms = 2131821040;

    public static int quick_login_other_account = 2131821041;

    public static int real_name_verification_from_named = 2131821043;

    public static int real_name_verification_title = 2131821044;

    public static int real_name_verification_unnamed = 2131821045;

    public static int reconnecting = 2131821046;

    public static int redeem_success = 2131821047;

    public static int redirect_to_wechat = 2131821048;

    public static int redownload = 2131821049;

    public static int refresh = 2131821050;

    public static int renewal = 2131821051;

    public static int renewal_desc = 2131821052;

    public static int renewal_it = 2131821053;

    public static int renewal_try_desc = 2131821054;

    public static int renewal_vip_desc = 2131821055;

    public static int renewal_vip_desc_common = 2131821056;

    public static int reply_feedback_failed = 2131821057;

    public static int resend_verify_code = 2131821058;

    public static int restore_now = 2131821059;

    public static int retry = 2131821060;

    public static int router_vip = 2131821062;

    public static int save_failed = 2131821063;

    public static int save_image_to_local = 2131821064;

    public static int save_success = 2131821065;

    public static int screen_shot_desc = 2131821066;

    public static int screen_shot_switch = 2131821067;

    public static int search_results = 2131821070;

    public static int select = 2131821074;

    public static int select_country_region = 2131821075;

    public static int send_to = 2131821076;

    public static int send_verify_code = 2131821077;

    /**
     * One above send_verify_code (2131821078 against 2131821077). Adjacent ids happen here but are
     * not a rule elsewhere in the table, so one must never be derived from the other with +1.
     */
    public static int send_verify_code_short = 2131821078;

    public static int server_data_error = 2131821079;

    public static int server_error_retry_later = 2131821080;

    public static int server_overload_try_again = 2131821081;

    public static int set_password = 2131821082;

    public static int set_password_hint_1 = 2131821083;

    public static int set_password_hint_2 = 2131821084;

    public static int setting = 2131821085;

    public static int share_failed = 2131821086;

    public static int share_image_to_weixin = 2131821087;

    /**
     * Gap from share_image_to_weixin (2131821087) to this field (2131821121), leaving 33 values
     * that have no field.
     */
    public static int share_to = 2131821121;

    public static int share_wechat_not_installed = 2131821122;

    public static int sms = 2131821125;

    public static int sms_not_installed = 2131821126;

    public static int splash_skip_template = 2131821128;

    public static int splash_time_template = 2131821129;

    public static int start_connect = 2131821130;

    public static int start_update = 2131821131;

    public static int storage_low_btn_confirm = 2131821140;

    public static int storage_low_message = 2131821141;

    public static int storage_low_title = 2131821142;

    public static int storage_permission_request = 2131821143;

    public static int system_version_not_match = 2131821145;

    public static int third_party = 2131821147;

    public static int tools = 2131821150;

    public static int trial_success = 2131821151;

    public static int try_it = 2131821152;

    public static int try_vip_desc = 2131821153;

    public static int try_vip_desc_common = 2131821154;

    public static int understand_vip = 2131821155;

    public static int unknown_error = 2131821156;

    public static int unknown_payment = 2131821157;

    public static int update_ing = 2131821158;

    public static int update_now = 2131821159;

    public static int upgrade_done = 2131821160;

    public static int upload_image_failed = 2131821161;

    public static int url_china_mobile_agreement = 2131821162;

    public static int url_china_telecom_agreement = 2131821163;

    public static int url_china_unicom_agreement = 2131821164;

    public static int url_copy_hint = 2131821165;

    public static int url_privacy_policy = 2131821166;

    public static int url_privacy_policy_hw = 2131821167;

    /**
     * The three url_privacy_policy fields hold 2131821166, 2131821167 and 2131821168. This class
     * carries no logic to choose between them, so that choice rests entirely with the caller.
     */
    public static int url_privacy_policy_xiaomi = 2131821168;

    public static int usb_wifi_app_update_now = 2131821169;

    public static int usb_wifi_app_upgrade_desc = 2131821170;

    public static int usb_wifi_app_upgrade_title = 2131821171;

    public static int use_new_phone_number_tips = 2131821172;

    public static int use_of_camera_permission = 2131821173;

    public static int use_of_location_permission = 2131821174;

    public static int use_of_storage_permission = 2131821175;

    public static int use_of_vpn_permission = 2131821176;

    public static int use_old_phone_number_tips = 2131821177;

    public static int use_time_exceed = 2131821178;

    public static int uu_bar = 2131821179;

    /**
     * The welrotix_ fields sit between uu_bar and verified, so the names here are not in
     * alphabetical order while the ids still rise, from uu_bar at 2131821179 through this field at
     * 2131821180. Only the values are ordered, so a search that assumes alphabetical placement of
     * names would miss these entries.
     */
    public static int welrotix_conflict_boost_message = 2131821180;

    public static int welrotix_conflict_boost_title = 2131821181;

    public static int welrotix_connect_failed_hint = 2131821182;

    public static int welrotix_connecting_content = 2131821183;

    public static int welrotix_connecting_hint = 2131821184;

    public static int welrotix_device_first_connected = 2131821185;

    public static int welrotix_device_incompatible = 2131821186;

    public static int welrotix_device_need_otg = 2131821187;

    public static int welrotix_update_dialog_title = 2131821188;

    public static int welrotix_update_done_warning = 2131821189;

    public static int welrotix_update_download_error = 2131821190;

    public static int welrotix_update_install_error = 2131821191;

    public static int welrotix_update_upload_error = 2131821192;

    public static int welrotix_wifi_name = 2131821193;

    public static int welrotix_wifi_param_desc = 2131821194;

    public static int welrotix_wifi_password = 2131821195;

    public static int verified = 2131821196;

    public static int verified_from_netease = 2131821197;

    public static int verify_sms = 2131821198;

    public static int version_code_template = 2131821199;

    public static int version_update_now = 2131821200;

    public static int version_update_title = 2131821201;

    public static int view_and_edit_personal_information = 2131821202;

    public static int vip_available = 2131821203;

    public static int vip_expired_message = 2131821204;

    public static int vip_expired_title = 2131821205;

    public static int vip_expiring_message = 2131821206;

    public static int vip_expiring_title = 2131821207;

    public static int vip_limit = 2131821208;

    public static int vip_required_please_recharge_message = 2131821209;

    public static int vivo_killed_guide = 2131821210;

    public static int vivo_push_app_id = 2131821211;

    public static int vivo_push_app_key = 2131821212;

    public static int vpn_permission_request = 2131821213;

    public static int wait_for_install = 2131821214;

    public static int webview_download_confirm_template = 2131821215;

    public static int webview_initial_failed = 2131821216;

    public static int wechat = 2131821217;

    public static int wechat_id_copied = 2131821218;

    public static int wechat_timeline = 2131821219;

    public static int weibo = 2131821220;

    public static int wifi_bind_box_desc = 2131821221;

    public static int wiki = 2131821222;

    public static int wiki_feedback = 2131821223;

    public static int yixin = 2131821224;

    public static int yixin_not_installed = 2131821225;

    /**
     * Last and largest id in the class, 2131821226. With the first at 2131820571 the range spans
     * 656 values (2131821226 − 2131820571 + 1), more than there are fields, because ids are
     * skipped. Every id here is below the smallest one in StyleResources, 2131886080, so a string
     * id and a style id from these two classes can never be equal.
     */
    public static int zero_percent = 2131821226;

}
