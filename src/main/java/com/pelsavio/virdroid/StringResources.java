/*
 * Holds named public static final int constants and nothing else; the class has no methods and no
 * instance state.
 */
package com.pelsavio.virdroid;

/**
 * Every field is a compile-time constant, so javac copies its value into each class that uses it;
 * after changing a value here, recompile those classes or they keep the old value.
 */
public final class StringResources {

	/**
	 * Declaration order does not follow value order: this field's value is larger than that of
	 * System_log, declared below it.
	 */
	public static final int Running_applications_list = 0x7f0a00b0;

	public static final int Running_services_list = 0x7f0a00b1;

	public static final int System_log = 0x7f0a00af;

	public static final int abbrev_wday_month_day_no_year = 0x7f0a000d;

	public static final int abs__action_bar_home_description = 0x7f0a0000;

	public static final int abs__action_bar_up_description = 0x7f0a0001;

	public static final int abs__action_menu_overflow_description = 0x7f0a0002;

	public static final int abs__action_mode_done = 0x7f0a0003;

	public static final int abs__activity_chooser_view_see_all = 0x7f0a0004;

	public static final int abs__activitychooserview_choose_application = 0x7f0a0005;

	public static final int abs__searchview_description_clear = 0x7f0a000a;

	public static final int abs__searchview_description_query = 0x7f0a0009;

	public static final int abs__searchview_description_search = 0x7f0a0008;

	public static final int abs__searchview_description_submit = 0x7f0a000b;

	public static final int abs__searchview_description_voice = 0x7f0a000c;

	public static final int abs__shareactionprovider_share_with = 0x7f0a0006;

	public static final int abs__shareactionprovider_share_with_application = 0x7f0a0007;

	public static final int action_slide_menu = 0x7f0a004d;

	public static final int ad_local_switch_message = 0x7f0a0045;

	public static final int admin_stop_server_message = 0x7f0a0047;

	public static final int app_name = 0x7f0a000e;

	public static final int at_least_4_chars = 0x7f0a0026;

	public static final int authentication_fail = 0x7f0a0051;

	public static final int build_in_app_changed_message = 0x7f0a0046;

	public static final int build_in_browser = 0x7f0a009f;

	public static final int build_in_calculator = 0x7f0a00a0;

	public static final int build_in_calendar = 0x7f0a00a1;

	public static final int build_in_camera = 0x7f0a00a7;

	public static final int build_in_contacts = 0x7f0a00a2;

	public static final int build_in_downloads = 0x7f0a00a4;

	public static final int build_in_email = 0x7f0a00a3;

	public static final int build_in_gallery = 0x7f0a00a6;

	public static final int build_in_setting = 0x7f0a00a5;

	public static final int cancel = 0x7f0a0089;

	public static final int change_password = 0x7f0a0023;

	public static final int change_password_detail = 0x7f0a0016;

	public static final int clear_screen_lock_message = 0x7f0a0044;

	public static final int collect_log = 0x7f0a00aa;

	public static final int collect_log_summary = 0x7f0a00ab;

	public static final int collecting_log = 0x7f0a00ba;

	public static final int confirm_new_password = 0x7f0a0022;

	public static final int credential_error = 0x7f0a005b;

	public static final int credential_not_compliant = 0x7f0a005c;

	public static final int device_info = 0x7f0a00b3;

	public static final int download_product_error = 0x7f0a002d;

	public static final int failed_launch_app = 0x7f0a0059;

	public static final int feedback_url = 0x7f0a00a9;

	public static final int forget_password = 0x7f0a003c;

	public static final int gps_alert_ignore = 0x7f0a0061;

	public static final int hide_remote_ime = 0x7f0a005e;

	public static final int incompatible_alert = 0x7f0a002e;

	public static final int installed_application_list = 0x7f0a00b2;

	public static final int invalid_input = 0x7f0a001f;

	public static final int kicked_off_message = 0x7f0a0040;

	public static final int ldap_cannot_change_password = 0x7f0a0024;

	public static final int loading = 0x7f0a001b;

	public static final int loading_app = 0x7f0a001c;

	public static final int lockpassword_cancel_label = 0x7f0a006f;

	public static final int lockpassword_choose_your_password_header = 0x7f0a0079;

	public static final int lockpassword_choose_your_pattern_header = 0x7f0a007a;

	public static final int lockpassword_choose_your_pin_header = 0x7f0a007b;

	public static final int lockpassword_confirm_passwords_dont_match = 0x7f0a007f;

	public static final int lockpassword_confirm_pins_dont_match = 0x7f0a0080;

	public static final int lockpassword_confirm_your_password_header = 0x7f0a007c;

	public static final int lockpassword_confirm_your_pattern_header = 0x7f0a007d;

	public static final int lockpassword_confirm_your_pin_header = 0x7f0a007e;

	public static final int lockpassword_continue_label = 0x7f0a0074;

	public static final int lockpassword_illegal_character = 0x7f0a0083;

	public static final int lockpassword_ok_label = 0x7f0a006e;

	public static final int lockpassword_password_requires_alpha = 0x7f0a0085;

	public static final int lockpassword_password_requires_digit = 0x7f0a0086;

	public static final int lockpassword_password_requires_symbol = 0x7f0a0087;

	public static final int lockpassword_password_too_long = 0x7f0a0081;

	public static final int lockpassword_password_too_short = 0x7f0a0071;

	public static final int lockpassword_pin_contains_non_digits = 0x7f0a0084;

	public static final int lockpassword_pin_too_long = 0x7f0a0082;

	public static final int lockpassword_pin_too_short = 0x7f0a0072;

	public static final int lockpassword_press_continue = 0x7f0a0073;

	/**
	 * Being compile-time int constants, these fields can also serve as case labels in a switch
	 * statement.
	 */
	public static final int lockpattern_confirm_button_text = 0x7f0a008c;

	public static final int lockpattern_continue_button_text = 0x7f0a008b;

	public static final int lockpattern_need_to_confirm = 0x7f0a0091;

	public static final int lockpattern_need_to_unlock = 0x7f0a0096;

	public static final int lockpattern_need_to_unlock_footer = 0x7f0a0097;

	public static final int lockpattern_need_to_unlock_max_wrong = 0x7f0a0094;

	public static final int lockpattern_need_to_unlock_try_wrong = 0x7f0a0093;

	public static final int lockpattern_need_to_unlock_wrong = 0x7f0a0092;

	public static final int lockpattern_need_to_unlock_wrong_footer = 0x7f0a0098;

	public static final int lockpattern_pattern_confirmed_header = 0x7f0a0095;

	public static final int lockpattern_pattern_entered_header = 0x7f0a0090;

	public static final int lockpattern_recording_incorrect_too_short = 0x7f0a008f;

	public static final int lockpattern_recording_inprogress = 0x7f0a0088;

	public static final int lockpattern_recording_intro_header = 0x7f0a008d;

	public static final int lockpattern_retry_button_text = 0x7f0a008a;

	public static final int lockpattern_settings_help_how_to_record = 0x7f0a008e;

	public static final int lockpattern_too_many_failed_confirmation_attempts_footer = 0x7f0a009a;

	public static final int lockpattern_too_many_failed_confirmation_attempts_header = 0x7f0a0099;

	public static final int lockpattern_tutorial_continue_label = 0x7f0a0070;

	public static final int lockscreen_access_pattern_cell_added = 0x7f0a009d;

	public static final int lockscreen_access_pattern_cleared = 0x7f0a009c;

	public static final int lockscreen_access_pattern_detected = 0x7f0a009e;

	public static final int lockscreen_access_pattern_start = 0x7f0a009b;

	public static final int log_save_alert_msg = 0x7f0a00b6;

	public static final int log_save_alert_title = 0x7f0a00b5;

	public static final int login = 0x7f0a0014;

	public static final int login_error_immediately_login_after_logout = 0x7f0a0055;

	public static final int memory_low = 0x7f0a001a;

	public static final int network_error = 0x7f0a004f;

	public static final int network_error_manual = 0x7f0a004e;

	public static final int network_slow_hint = 0x7f0a005d;

	public static final int network_unavailable = 0x7f0a0017;

	public static final int new_password = 0x7f0a0021;

	public static final int new_password_do_not_match = 0x7f0a0028;

	public static final int next = 0x7f0a0013;

	public static final int no = 0x7f0a0049;

	public static final int no_instance_available = 0x7f0a0056;

	public static final int no_sdcard = 0x7f0a00b7;

	public static final int no_sdcard_content = 0x7f0a00b8;

	public static final int notification_text_new = 0x7f0a0032;

	public static final int notification_text_new_email = 0x7f0a0033;

	public static final int notification_text_running = 0x7f0a0030;

	public static final int notification_ticker_new = 0x7f0a0034;

	public static final int notification_ticker_new_email = 0x7f0a0035;

	public static final int notification_ticker_running = 0x7f0a0031;

	public static final int notification_title = 0x7f0a002f;

	public static final int oauth_access_denied = 0x7f0a006a;

	public static final int oauth_no_user = 0x7f0a006b;

	public static final int oauth_timeout = 0x7f0a0069;

	public static final int old_password = 0x7f0a0020;

	public static final int open_gps_message = 0x7f0a0060;

	public static final int optmize_quality = 0x7f0a004a;

	public static final int optmize_speed = 0x7f0a004b;

	public static final int password = 0x7f0a0011;

	public static final int password_changed = 0x7f0a0025;

	public static final int please_sign_in = 0x7f0a000f;

	public static final int please_sign_in_with_certificate = 0x7f0a0067;

	public static final int please_sign_in_with_password = 0x7f0a0068;

	public static final int power_off = 0x7f0a003b;

	public static final int product_version = 0x7f0a005a;

	public static final int reconnect_message = 0x7f0a003f;

	public static final int reconnect_title = 0x7f0a003e;

	public static final int remember_me = 0x7f0a0015;

	public static final int remote_menu = 0x7f0a003d;

	public static final int retry_later = 0x7f0a0057;

	public static final int salt_timeout = 0x7f0a0052;

	public static final int save_image = 0x7f0a0063;

	public static final int save_log = 0x7f0a00b9;

	public static final int saving_image = 0x7f0a0064;

	public static final int server_address = 0x7f0a0012;

	public static final int server_not_available = 0x7f0a0054;

	public static final int session_not_remeber_password = 0x7f0a003a;

	public static final int session_terminated_message = 0x7f0a0039;

	public static final int session_terminated_title = 0x7f0a0038;

	public static final int settings = 0x7f0a0058;

	public static final int sign_in_with_certificate = 0x7f0a0065;

	public static final int sign_in_with_password = 0x7f0a0066;

	public static final int sign_out_confirm_message = 0x7f0a0062;

	public static final int sign_out_message = 0x7f0a0037;

	public static final int sign_out_title = 0x7f0a0036;

	public static final int spn_prompt = 0x7f0a00a8;

	public static final int spn_setting = 0x7f0a004c;

	public static final int start_collect_debug_log_prompt = 0x7f0a00ac;

	public static final int start_collect_log = 0x7f0a00ad;

	public static final int stop_collect_log = 0x7f0a00ae;

	public static final int unauthorized_server_message = 0x7f0a001e;

	public static final int unauthorized_server_title = 0x7f0a001d;

	public static final int unlock_set_none_title = 0x7f0a0078;

	public static final int unlock_set_unlock_password_title = 0x7f0a0077;

	public static final int unlock_set_unlock_pattern_title = 0x7f0a0075;

	public static final int unlock_set_unlock_pin_title = 0x7f0a0076;

	public static final int update_available = 0x7f0a002b;

	public static final int update_needed = 0x7f0a002a;

	public static final int update_pwd_needed = 0x7f0a0053;

	public static final int update_title = 0x7f0a0029;

	public static final int updating_product_title = 0x7f0a002c;

	public static final int use_diff_password = 0x7f0a0027;

	public static final int use_gps_message = 0x7f0a005f;

	public static final int user_deleted_message = 0x7f0a0042;

	public static final int user_disabled = 0x7f0a0050;

	public static final int user_disabled_message = 0x7f0a0041;

	public static final int username = 0x7f0a0010;

	public static final int wait = 0x7f0a00b4;

	public static final int welcome_desc = 0x7f0a006d;

	public static final int welcome_title = 0x7f0a006c;

	public static final int wifi_unavailable = 0x7f0a0018;

	public static final int wifi_unavailable_toast = 0x7f0a0019;

	public static final int wip_workspace_message = 0x7f0a0043;

	/**
	 * Any new constant must be given its value by hand; the class itself neither assigns nor
	 * checks values.
	 */
	public static final int yes = 0x7f0a0048;

}
