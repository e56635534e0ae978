/*
 * Holds the style resource identifiers as static int fields, one per style, so code in this
 * package can refer to a style by field name. The values run consecutively from 0x7f090000 up to
 * 0x7f090018, one per field in declaration order.
 */
package com.zk.chameleon.channel;

/**
 * The fields are not final, so any code in the package can reassign them at runtime, and readers
 * get whatever value was stored last.
 */
final class style {
	public static int AppTheme = 0x7f090000;
	public static int Dialog_Fullscreen = 0x7f090001;
	public static int com_tencent_ysdk_dialog_theme = 0x7f090002;
	public static int dalan_text_view_black_left_padding = 0x7f090003;
	public static int unipay_text = 0x7f090004;
	public static int unipay_toast = 0x7f090005;
	public static int ysdk_dalan_dialog_pay_quit_btn = 0x7f090006;
	public static int ysdk_zk_noBackDialog = 0x7f090007;
	public static int ysdk_zk_style_dialog_auto = 0x7f090008;
	public static int ysdk_zk_style_dialog_slide_top = 0x7f090009;
	public static int zk_load_dialog = 0x7f09000a;
	public static int zk_res2_base_edittext = 0x7f09000b;
	public static int zk_res2_base_edittext_without_filter = 0x7f09000c;
	public static int zk_res2_btn_verification_code = 0x7f09000d;
	public static int zk_res2_cyan_button = 0x7f09000e;
	public static int zk_res2_cyan_button_low = 0x7f09000f;
	public static int zk_res2_dialog_pay_quit_btn = 0x7f090010;
	public static int zk_res2_frame_llyt = 0x7f090011;
	public static int zk_res2_frame_llyt_low = 0x7f090012;
	public static int zk_res2_password_edittext = 0x7f090013;
	public static int zk_res2_radio_button_tab = 0x7f090014;
	public static int zk_res2_right_tab_llyt = 0x7f090015;
	public static int zk_res2_text_view_black = 0x7f090016;
	public static int zk_res2_tv_split_line = 0x7f090017;
	public static int zk_res2_verify_code = 0x7f090018;
}
