/*
 * Lists named int ids for views as static fields that code reads directly; the class has no
 * methods and needs no instance. Because the fields are not final, they are not compile-time
 * constants: reads are not inlined, a reassignment anywhere changes every later read, and switch
 * case labels cannot use them. As initialized, values rise strictly from 2131230734 to 2131231526
 * with many gaps, so each value names at most one field, and a value absent from the list names
 * none.
 */
package com.netease.uurouter;

/**
 * View id resource ids.
 */
public final class IdRes {
    /**
     * about_us and about_us_redpoint take 2131230734 and 2131230735; 2131230736 has no field, and
     * accelerate_notification follows at 2131230737.
     */
    public static int about_us = 2131230734;
    public static int about_us_redpoint = 2131230735;
    public static int accelerate_notification = 2131230737;
    /**
     * agree starts 66 above accelerate_notification (2131230737 to 2131230803), leaving the 65
     * values 2131230738 to 2131230802 without a field.
     */
    public static int agree = 2131230803;
    public static int agreement = 2131230804;
    public static int app_name = 2131230812;
    /**
     * avatar through banner_img run unbroken from 2131230825 to 2131230832, so within that run
     * each field is one above the one before it.
     */
    public static int avatar = 2131230825;
    public static int avatar_icon = 2131230826;
    public static int back = 2131230827;
    public static int background = 2131230828;
    public static int badge = 2131230829;
    public static int banner = 2131230830;
    public static int banner_container = 2131230831;
    public static int banner_img = 2131230832;
    public static int boost = 2131230839;
    public static int bottom = 2131230840;
    public static int bottom_bar = 2131230841;
    public static int bottom_container = 2131230842;
    public static int bottom_dialog_button_divider_1 = 2131230843;
    public static int bottom_dialog_button_divider_2 = 2131230844;
    public static int bottom_dialog_button_divider_top = 2131230845;
    public static int bottom_divider = 2131230846;
    /**
     * btn_close begins at 2131230848 after bottom_divider at 2131230846, skipping 2131230847.
     */
    public static int btn_close = 2131230848;
    public static int btn_copy_send = 2131230849;
    public static int btn_done_or_retry = 2131230850;
    public static int btn_feedback = 2131230851;
    public static int btn_negative = 2131230852;
    public static int btn_ok = 2131230853;
    public static int btn_operator = 2131230854;
    public static int btn_positive = 2131230855;
    public static int btn_upgrade = 2131230856;
    /**
     * button, button1, button2 and button3 take 2131230857 to 2131230860; button_1 is 2131230862,
     * not 2131230861, so the digit-suffixed and underscore-suffixed names do not form one counting
     * sequence.
     */
    public static int button = 2131230857;
    public static int button1 = 2131230858;
    public static int button2 = 2131230859;
    public static int button3 = 2131230860;
    public static int button_1 = 2131230862;
    public static int button_2 = 2131230863;
    public static int button_cancel = 2131230864;
    public static int button_container = 2131230865;
    public static int button_loading = 2131230866;
    public static int buy_vip = 2131230867;
    public static int cancel = 2131230868;
    public static int card_package = 2131230871;
    public static int card_package_redpoint = 2131230872;
    public static int change_nickname = 2131230885;
    public static int change_phone_number = 2131230886;
    /**
     * The cl_ fields run from 2131230892 (cl_account_logoff) to 2131230904 (cl_user_login) with no
     * break, and clamp and clear continue the run to 2131230906.
     */
    public static int cl_account_logoff = 2131230892;
    public static int cl_bottom_rect = 2131230893;
    public static int cl_connect_failed = 2131230894;
    public static int cl_connect_success = 2131230895;
    public static int cl_connecting = 2131230896;
    public static int cl_edit_phone = 2131230897;
    public static int cl_init_container = 2131230898;
    public static int cl_login_rect = 2131230899;
    public static int cl_result_container = 2131230900;
    public static int cl_step_container = 2131230901;
    public static int cl_upgrade_info = 2131230902;
    public static int cl_user_info = 2131230903;
    public static int cl_user_login = 2131230904;
    public static int clamp = 2131230905;
    public static int clear = 2131230906;
    public static int click_to_feedback = 2131230908;
    public static int close = 2131230912;
    public static int close_minor_mode = 2131230913;
    public static int code = 2131230914;
    public static int code_clear = 2131230915;
    public static int college_container = 2131230917;
    public static int college_icon = 2131230918;
    public static int college_summary = 2131230919;
    public static int college_title = 2131230920;
    public static int contact = 2131230924;
    public static int container = 2131230925;
    /**
     * container, container1 and container2 take three consecutive values, 2131230925 to
     * 2131230927; content follows at 2131230928 and content_layout skips to 2131230930.
     */
    public static int container1 = 2131230926;
    public static int container2 = 2131230927;
    public static int content = 2131230928;
    public static int content_layout = 2131230930;
    public static int copyright = 2131230933;
    public static int country = 2131230936;
    public static int cv_device_incompatible = 2131230941;
    public static int debug = 2131230944;
    public static int delete = 2131230949;
    public static int desc = 2131230951;
    /**
     * edit_profile sits 24 above desc (2131230951 to 2131230975).
     */
    public static int edit_profile = 2131230975;
    public static int edit_query = 2131230976;
    public static int edit_text = 2131230977;
    public static int empty = 2131230981;
    public static int error_1 = 2131230988;
    public static int error_icon = 2131230989;
    public static int et_router_ip = 2131230990;
    public static int failed_container = 2131230995;
    public static int feedback = 2131230996;
    public static int feedback_container = 2131230997;
    public static int feedback_redpoint = 2131230998;
    /**
     * fl_video_container (2131231014) is 16 above feedback_redpoint (2131230998), and hint
     * (2131231034) is another 20 above it.
     */
    public static int fl_video_container = 2131231014;
    public static int hint = 2131231034;
    public static int horizontal = 2131231038;
    public static int icon = 2131231039;
    public static int ignore = 2131231043;
    public static int imageView = 2131231046;
    public static int info_container = 2131231052;
    public static int install = 2131231053;
    public static int instructions = 2131231054;
    public static int iv_flashlight = 2131231059;
    public static int iv_help = 2131231060;
    public static int iv_uu_logo = 2131231061;
    public static int iv_wx_login = 2131231062;
    public static int jump = 2131231063;
    public static int keyword_clear = 2131231066;
    public static int lav_loading = 2131231069;
    public static int lav_logo_loading = 2131231070;
    public static int left = 2131231072;
    /**
     * list is 2131231086, 14 above left at 2131231072; list_container then skips one value to
     * 2131231088.
     */
    public static int list = 2131231086;
    public static int list_container = 2131231088;
    /**
     * ll_loading through logout form one unbroken run, 2131231090 to 2131231106, seventeen values
     * with a field on each.
     */
    public static int ll_loading = 2131231090;
    public static int ll_minor_mode = 2131231091;
    public static int ll_operator_container = 2131231092;
    public static int ll_rect = 2131231093;
    public static int ll_result_ops_container = 2131231094;
    public static int ll_router_ip = 2131231095;
    public static int ll_step_container = 2131231096;
    public static int ll_top_rect = 2131231097;
    public static int loading = 2131231098;
    public static int loading_progress = 2131231099;
    public static int login = 2131231100;
    public static int login_agreement = 2131231101;
    public static int login_agreement_checkbox = 2131231102;
    public static int login_hint = 2131231103;
    public static int logo = 2131231104;
    public static int logo_title = 2131231105;
    public static int logout = 2131231106;
    /**
     * message follows logout after a gap of 28 (2131231106 to 2131231134).
     */
    public static int message = 2131231134;
    public static int message_container = 2131231135;
    /**
     * The suffix digit does not give the value: minor_mode_point_2 is 2131231139 and
     * minor_mode_rule_1 is the very next value, 2131231140.
     */
    public static int minor_mode_point_1 = 2131231138;
    public static int minor_mode_point_2 = 2131231139;
    public static int minor_mode_rule_1 = 2131231140;
    public static int minor_mode_rule_2 = 2131231141;
    public static int mirror = 2131231142;
    public static int miss_verify_code = 2131231143;
    public static int mobile_number = 2131231144;
    /**
     * my is 32 above mobile_number (2131231144 to 2131231176).
     */
    public static int my = 2131231176;
    public static int my_phone_number = 2131231177;
    public static int negative = 2131231185;
    public static int negative_title = 2131231186;
    public static int neutral = 2131231187;
    public static int nickname = 2131231189;
    public static int nickname_container = 2131231190;
    public static int nickname_value = 2131231191;
    public static int no_action = 2131231193;
    public static int notice = 2131231196;
    public static int notice_icon = 2131231197;
    public static int notice_notification = 2131231198;
    public static int notice_redpoint = 2131231199;
    public static int open_minor_mode_step_1 = 2131231205;
    public static int open_minor_mode_step_2 = 2131231206;
    public static int other_account = 2131231207;
    public static int pager = 2131231211;
    public static int panel = 2131231212;
    public static int passpharse = 2131231218;
    /**
     * password_char_1 to password_char_4 hold 2131231219 to 2131231222 and password_cursor_1 to
     * password_cursor_4 hold 2131231224 to 2131231227, with password_container at 2131231223
     * between them; so password_char_1 plus 3 is password_char_4, but password_char_4 plus 1 is
     * password_container rather than a fifth char field.
     */
    public static int password_char_1 = 2131231219;
    public static int password_char_2 = 2131231220;
    public static int password_char_3 = 2131231221;
    public static int password_char_4 = 2131231222;
    public static int password_container = 2131231223;
    public static int password_cursor_1 = 2131231224;
    public static int password_cursor_2 = 2131231225;
    public static int password_cursor_3 = 2131231226;
    public static int password_cursor_4 = 2131231227;
    public static int percent = 2131231232;
    /**
     * personal_info_list through pic run unbroken from 2131231234 to 2131231243; positive then
     * jumps to 2131231247.
     */
    public static int personal_info_list = 2131231234;
    public static int phone = 2131231235;
    public static int phone_clear = 2131231236;
    public static int phone_container = 2131231237;
    public static int phone_edit = 2131231238;
    public static int phone_line = 2131231239;
    public static int phone_prefix = 2131231240;
    public static int phone_value = 2131231241;
    public static int photo_view = 2131231242;
    public static int pic = 2131231243;
    public static int positive = 2131231247;
    public static int positive_title = 2131231248;
    /**
     * progress is 2131231251, progress_container skips to 2131231253 and progress_loading to
     * 2131231255, while progressbar_download through qos_notification run from 2131231256 to
     * 2131231264 without a break.
     */
    public static int progress = 2131231251;
    public static int progress_container = 2131231253;
    public static int progress_loading = 2131231255;
    public static int progressbar_download = 2131231256;
    public static int progressbar_error = 2131231257;
    public static int progressbar_install = 2131231258;
    public static int push_container = 2131231259;
    public static int push_switch = 2131231260;
    public static int push_title = 2131231261;
    public static int pv_camera_image = 2131231262;
    public static int pv_camera_mask = 2131231263;
    public static int qos_notification = 2131231264;
    /**
     * The real_name_verification fields hold five consecutive values, 2131231269 to 2131231273.
     */
    public static int real_name_verification = 2131231269;
    public static int real_name_verification_arrow = 2131231270;
    public static int real_name_verification_netease = 2131231271;
    public static int real_name_verification_title = 2131231272;
    public static int real_name_verification_value = 2131231273;
    public static int repeat = 2131231276;
    public static int result_empty = 2131231279;
    public static int retry = 2131231280;
    public static int right = 2131231283;
    public static int rl_sms_info = 2131231293;
    public static int rl_sms_rect = 2131231294;
    public static int root = 2131231304;
    public static int scrollView = 2131231316;
    /**
     * select at 2131231342 is 26 above scrollView (2131231316).
     */
    public static int select = 2131231342;
    public static int send_by_sms = 2131231346;
    public static int setting = 2131231359;
    public static int setting_redpoint = 2131231360;
    public static int share = 2131231361;
    public static int snackbar_text = 2131231371;
    public static int space_bottom = 2131231375;
    public static int space_top = 2131231376;
    public static int splash_container = 2131231379;
    public static int splash_image = 2131231380;
    public static int splash_skip = 2131231381;
    public static int ssid = 2131231390;
    public static int ssid_label = 2131231391;
    public static int start_to_use = 2131231398;
    public static int status_bar = 2131231401;
    public static int summary = 2131231407;
    public static int tag_multi_click_detector = 2131231413;
    public static int terms_of_service = 2131231424;
    public static int text = 2131231425;
    public static int third_party = 2131231441;
    public static int time = 2131231442;
    public static int tip = 2131231443;
    public static int title = 2131231444;
    public static int toolbar = 2131231448;
    public static int tools = 2131231449;
    public static int top = 2131231450;
    public static int top_container = 2131231452;
    /**
     * tv_bind_desc through tv_wifi_bind hold 23 consecutive values, 2131231462 to 2131231484.
     */
    public static int tv_bind_desc = 2131231462;
    public static int tv_bind_title = 2131231463;
    public static int tv_code = 2131231464;
    public static int tv_connecting_hint = 2131231465;
    public static int tv_device_incompatible_desc = 2131231466;
    public static int tv_device_incompatible_icon = 2131231467;
    public static int tv_edit_message = 2131231468;
    public static int tv_feedback = 2131231469;
    public static int tv_guest = 2131231470;
    public static int tv_icp = 2131231471;
    public static int tv_info_desc = 2131231472;
    public static int tv_load = 2131231473;
    public static int tv_logo = 2131231474;
    public static int tv_minor_enable_hint = 2131231475;
    public static int tv_mobile = 2131231476;
    public static int tv_phone_desc = 2131231477;
    public static int tv_phone_value = 2131231478;
    public static int tv_result = 2131231479;
    /**
     * tv_step1 and tv_step2 are 2131231480 and 2131231481; tv_step_warning takes the next value,
     * 2131231482, so stepping by one from tv_step2 reaches it rather than a third step field.
     */
    public static int tv_step1 = 2131231480;
    public static int tv_step2 = 2131231481;
    public static int tv_step_warning = 2131231482;
    public static int tv_video = 2131231483;
    public static int tv_wifi_bind = 2131231484;
    public static int upcode_verify = 2131231489;
    public static int upload_icon = 2131231490;
    public static int usb_wifi_foreground_service = 2131231491;
    /**
     * verify_code_feedback through video_container run unbroken, 2131231493 to 2131231502;
     * view_status_bar_holder then skips to 2131231504.
     */
    public static int verify_code_feedback = 2131231493;
    public static int verify_edit = 2131231494;
    public static int verify_line = 2131231495;
    public static int verify_loading = 2131231496;
    public static int version1 = 2131231497;
    public static int version2 = 2131231498;
    public static int version_container = 2131231499;
    public static int vertical = 2131231500;
    public static int video = 2131231501;
    public static int video_container = 2131231502;
    public static int view_status_bar_holder = 2131231504;
    /**
     * vip through vip_value hold nine consecutive values, 2131231511 to 2131231519.
     */
    public static int vip = 2131231511;
    public static int vip_cards = 2131231512;
    public static int vip_container = 2131231513;
    public static int vip_icon = 2131231514;
    public static int vip_notification = 2131231515;
    public static int vip_redpoint = 2131231516;
    public static int vip_summary = 2131231517;
    public static int vip_title = 2131231518;
    public static int vip_value = 2131231519;
    public static int warning = 2131231522;
    public static int webview = 2131231523;
    public static int webview_container = 2131231524;
    public static int wechat_container = 2131231525;
    /**
     * weibo_container holds 2131231526, the largest view id here; warning through weibo_container
     * take the five values 2131231522 to 2131231526.
     */
    public static int weibo_container = 2131231526;
}
