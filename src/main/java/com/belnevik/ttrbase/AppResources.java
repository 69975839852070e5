/*
 * Constants only: each nested class lists Android resource IDs of one kind, and every value
 * follows the standard layout of upper byte 0x7f, a byte shared by the whole group, then a 16-bit
 * entry index. The numbers are read as plain ints at run time, so each must equal the ID the
 * packaged resource table gives that resource; renaming a field changes nothing, while changing a
 * number points code at a different resource or none. Being static final ints, they are inlined
 * into callers at compile time, so after changing one, every user must be recompiled.
 */
package com.belnevik.ttrbase;

public final class AppResources
{
	/**
	 * All four share 0x7f07 with entries 0 to 3 in field order, e.g. activity_main is 0x7f070000
	 * and sting 0x7f070003.
	 */
	public static final class LayoutRes
	{
		public static final int activity_main = 0x7f070000;
		public static final int downloader = 0x7f070001;
		public static final int status_bar_ongoing_event_progress_bar = 0x7f070002;
		public static final int sting = 0x7f070003;
	}

	/**
	 * Group 0x7f04; entries run without gaps from 0x00 to 0x20 in alphabetical field order, so
	 * inserting a name mid-list would shift every later number.
	 */
	public static final class DrawableRes
	{
		public static final int common_full_open_on_phone = 0x7f040000;
		public static final int common_ic_googleplayservices = 0x7f040001;
		public static final int common_signin_btn_icon_dark = 0x7f040002;
		public static final int common_signin_btn_icon_disabled_dark = 0x7f040003;
		public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f040004;
		public static final int common_signin_btn_icon_disabled_focus_light = 0x7f040005;
		public static final int common_signin_btn_icon_disabled_light = 0x7f040006;
		public static final int common_signin_btn_icon_focus_dark = 0x7f040007;
		public static final int common_signin_btn_icon_focus_light = 0x7f040008;
		public static final int common_signin_btn_icon_light = 0x7f040009;
		public static final int common_signin_btn_icon_normal_dark = 0x7f04000a;
		public static final int common_signin_btn_icon_normal_light = 0x7f04000b;
		public static final int common_signin_btn_icon_pressed_dark = 0x7f04000c;
		public static final int common_signin_btn_icon_pressed_light = 0x7f04000d;
		public static final int common_signin_btn_text_dark = 0x7f04000e;
		public static final int common_signin_btn_text_disabled_dark = 0x7f04000f;
		public static final int common_signin_btn_text_disabled_focus_dark = 0x7f040010;
		public static final int common_signin_btn_text_disabled_focus_light = 0x7f040011;
		public static final int common_signin_btn_text_disabled_light = 0x7f040012;
		public static final int common_signin_btn_text_focus_dark = 0x7f040013;
		public static final int common_signin_btn_text_focus_light = 0x7f040014;
		public static final int common_signin_btn_text_light = 0x7f040015;
		public static final int common_signin_btn_text_normal_dark = 0x7f040016;
		public static final int common_signin_btn_text_normal_light = 0x7f040017;
		public static final int common_signin_btn_text_pressed_dark = 0x7f040018;
		public static final int common_signin_btn_text_pressed_light = 0x7f040019;
		/**
		 * ic_launcher sits at entry 0x1a, straight after the last common_ entry at 0x19.
		 */
		public static final int ic_launcher = 0x7f04001a;
		public static final int ic_plusone_medium_off_client = 0x7f04001b;
		public static final int ic_plusone_small_off_client = 0x7f04001c;
		public static final int ic_plusone_standard_off_client = 0x7f04001d;
		public static final int ic_plusone_tall_off_client = 0x7f04001e;
		public static final int icon = 0x7f04001f;
		public static final int notify_panel_notification_icon_bg = 0x7f040020;
	}

	/**
	 * Group 0x7f0a; entries 0x00 to 0x0d are contiguous in alphabetical field order.
	 */
	public static final class RawRes
	{
		public static final int champlose = 0x7f0a0000;
		public static final int champwin = 0x7f0a0001;
		public static final int credits = 0x7f0a0002;
		public static final int fe = 0x7f0a0003;
		public static final int gtm_analytics = 0x7f0a0004;
		public static final int movie16_9 = 0x7f0a0005;
		public static final int pos1 = 0x7f0a0006;
		public static final int pos2 = 0x7f0a0007;
		public static final int pos3 = 0x7f0a0008;
		public static final int unlockcar = 0x7f0a0009;
		/**
		 * x01 to x04 take entries 0x0a to 0x0d, after unlockcar at 0x09.
		 */
		public static final int x01 = 0x7f0a000a;
		public static final int x02 = 0x7f0a000b;
		public static final int x03 = 0x7f0a000c;
		public static final int x04 = 0x7f0a000d;
	}

	/**
	 * Group 0x7f05; entries 0x00 to 0x1c are contiguous in alphabetical field order.
	 */
	public static final class IdRes
	{
		public static final int action_settings = 0x7f050000;
		public static final int adjust_height = 0x7f050001;
		public static final int adjust_width = 0x7f050002;
		public static final int appIcon = 0x7f050003;
		public static final int approveCellular = 0x7f050004;
		public static final int bg = 0x7f050005;
		public static final int buttonRow = 0x7f050006;
		public static final int cancelButton = 0x7f050007;
		public static final int description = 0x7f050008;
		public static final int downloaderDashboard = 0x7f050009;
		public static final int none = 0x7f05000a;
		public static final int notificationLayout = 0x7f05000b;
		public static final int pauseButton = 0x7f05000c;
		public static final int progressAsFraction = 0x7f05000d;
		public static final int progressAsPercentage = 0x7f05000e;
		public static final int progressAverageSpeed = 0x7f05000f;
		public static final int progressBar = 0x7f050010;
		public static final int progressTimeRemaining = 0x7f050011;
		public static final int progress_bar = 0x7f050012;
		public static final int progress_bar_frame = 0x7f050013;
		public static final int progress_text = 0x7f050014;
		public static final int resumeOverCellular = 0x7f050015;
		public static final int statusText = 0x7f050016;
		public static final int surface = 0x7f050017;
		public static final int textPausedParagraph1 = 0x7f050018;
		public static final int textPausedParagraph2 = 0x7f050019;
		public static final int time_remaining = 0x7f05001a;
		public static final int title = 0x7f05001b;
		public static final int wifiSettingsButton = 0x7f05001c;
	}

	/**
	 * Group 0x7f0b; unlike the other groups the entries start at 0x1c and are not contiguous, e.g.
	 * app_id is 0x1d but app_name 0x1f, so a value can't be found by counting fields.
	 */
	public static final class StringRes
	{
		public static final int action_settings = 0x7f0b001c;
		public static final int app_id = 0x7f0b001d;
		public static final int app_name = 0x7f0b001f;
		public static final int auth_google_play_services_client_facebook_display_name = 0x7f0b0020;
		public static final int auth_google_play_services_client_google_display_name = 0x7f0b0021;
		public static final int common_android_wear_notification_needs_update_text = 0x7f0b0022;
		public static final int common_android_wear_update_text = 0x7f0b0023;
		public static final int common_android_wear_update_title = 0x7f0b0024;
		public static final int common_google_play_services_api_unavailable_text = 0x7f0b0025;
		public static final int common_google_play_services_enable_button = 0x7f0b0026;
		public static final int common_google_play_services_enable_text = 0x7f0b0027;
		public static final int common_google_play_services_enable_title = 0x7f0b0028;
		public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f0b0029;
		public static final int common_google_play_services_install_button = 0x7f0b002a;
		public static final int common_google_play_services_install_text_phone = 0x7f0b002b;
		public static final int common_google_play_services_install_text_tablet = 0x7f0b002c;
		public static final int common_google_play_services_install_title = 0x7f0b002d;
		public static final int common_google_play_services_invalid_account_text = 0x7f0b002e;
		public static final int common_google_play_services_invalid_account_title = 0x7f0b002f;
		public static final int common_google_play_services_needs_enabling_title = 0x7f0b0030;
		public static final int common_google_play_services_network_error_text = 0x7f0b0031;
		public static final int common_google_play_services_network_error_title = 0x7f0b0032;
		public static final int common_google_play_services_notification_needs_update_title = 0x7f0b0033;
		public static final int common_google_play_services_notification_ticker = 0x7f0b0034;
		public static final int common_google_play_services_sign_in_failed_text = 0x7f0b0035;
		public static final int common_google_play_services_sign_in_failed_title = 0x7f0b0036;
		public static final int common_google_play_services_unknown_issue = 0x7f0b0037;
		public static final int common_google_play_services_unsupported_text = 0x7f0b0038;
		public static final int common_google_play_services_unsupported_title = 0x7f0b0039;
		public static final int common_google_play_services_update_button = 0x7f0b003a;
		public static final int common_google_play_services_update_text = 0x7f0b003b;
		public static final int common_google_play_services_update_title = 0x7f0b003c;
		public static final int common_google_play_services_updating_text = 0x7f0b003d;
		public static final int common_google_play_services_updating_title = 0x7f0b003e;
		public static final int common_open_on_phone = 0x7f0b003f;
		public static final int common_signin_button_text = 0x7f0b0040;
		public static final int common_signin_button_text_long = 0x7f0b0041;
		/**
		 * hello_world is 0x46 and kStringRewardCoins 0x4e; the entries between them appear in the
		 * later block.
		 */
		public static final int hello_world = 0x7f0b0046;
		public static final int kStringRewardCoins = 0x7f0b004e;
		public static final int kilobytes_per_second = 0x7f0b004f;
		/**
		 * Jumps from 0x4f to 0x64; 0x66 to 0x69 appear in the later block.
		 */
		public static final int notification_download_complete = 0x7f0b0064;
		public static final int notification_download_failed = 0x7f0b0065;
		public static final int state_completed = 0x7f0b006d;
		public static final int state_connecting = 0x7f0b006e;
		public static final int state_downloading = 0x7f0b006f;
		public static final int state_failed = 0x7f0b0070;
		public static final int state_failed_cancelled = 0x7f0b0071;
		public static final int state_failed_fetching_url = 0x7f0b0072;
		public static final int state_failed_sdcard_full = 0x7f0b0073;
		public static final int state_failed_unlicensed = 0x7f0b0074;
		public static final int state_fetching_url = 0x7f0b0075;
		public static final int state_idle = 0x7f0b0076;
		public static final int state_paused_by_request = 0x7f0b0077;
		public static final int state_paused_network_setup_failure = 0x7f0b0078;
		public static final int state_paused_network_unavailable = 0x7f0b0079;
		public static final int state_paused_roaming = 0x7f0b007a;
		public static final int state_paused_sdcard_unavailable = 0x7f0b007b;
		public static final int state_paused_wifi_disabled = 0x7f0b007c;
		public static final int state_paused_wifi_unavailable = 0x7f0b007d;
		public static final int state_unknown = 0x7f0b007e;
		public static final int text_button_cancel = 0x7f0b007f;
		public static final int text_button_cancel_verify = 0x7f0b0080;
		public static final int text_button_pause = 0x7f0b0081;
		public static final int text_button_resume = 0x7f0b0082;
		public static final int text_button_resume_cellular = 0x7f0b0083;
		public static final int text_button_rock = 0x7f0b0084;
		public static final int text_button_rocknot = 0x7f0b0085;
		public static final int text_button_wifi_settings = 0x7f0b0086;
		public static final int text_paused_cellular = 0x7f0b0087;
		public static final int text_paused_cellular_2 = 0x7f0b0088;
		public static final int text_validation_complete = 0x7f0b0089;
		public static final int text_validation_failed = 0x7f0b008a;
		public static final int text_verifying_download = 0x7f0b008b;
		public static final int time_remaining = 0x7f0b008c;
		public static final int time_remaining_notification = 0x7f0b008d;
		public static final int xapp_name = 0x7f0b008e;

		/**
		 * This second block fills numbers between the first list's gaps: 0x47 to 0x4d sit between
		 * hello_world and kStringRewardCoins, and 0x66 to 0x69 between
		 * notification_download_failed and state_completed, so field order here does not follow
		 * numeric order.
		 */
		public static final int kStringGfxInactivated = 0x7f0b0047;
		public static final int kStringGfxInfoFail = 0x7f0b0048;
		public static final int kStringGfxInfoOK = 0x7f0b0049;
		public static final int kStringGfxInfoPass = 0x7f0b004a;
		public static final int kStringGfxTestDialogue = 0x7f0b004b;
		public static final int kStringGfxTestDlgNo = 0x7f0b004c;
		public static final int kStringGfxTestDlgYes = 0x7f0b004d;
		public static final int quitdialogn = 0x7f0b0066;
		public static final int quitdialogq = 0x7f0b0067;
		public static final int quitdialogy = 0x7f0b0068;
		public static final int saved_game_description = 0x7f0b0069;
	}
}
