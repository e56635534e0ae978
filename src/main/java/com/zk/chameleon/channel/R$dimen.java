/*
 * Maps dimension resource names to integer identifiers in public static, non-final fields that
 * callers read when sizing views; nothing here computes or checks them.
 */
package com.zk.chameleon.channel;

public final class R$dimen {
    public static int activity_horizontal_margin = 2131034120;
    public static int activity_vertical_margin = 2131034121;
    /**
     * This real-name-auth group takes the lowest values, 2131034112 through 2131034119, and the
     * two activity margins above take 2131034120 and 2131034121.
     */
    public static int com_tencent_ysdk_real_name_auth_button_top = 2131034112;
    public static int com_tencent_ysdk_real_name_auth_check_box_top = 2131034113;
    public static int com_tencent_ysdk_real_name_auth_edit_height = 2131034114;
    public static int com_tencent_ysdk_real_name_auth_edit_text_size = 2131034115;
    public static int com_tencent_ysdk_real_name_auth_edit_top = 2131034116;
    public static int com_tencent_ysdk_real_name_auth_text_top = 2131034117;
    /**
     * Title padding is declared before title size but holds the larger value (2131034119 versus
     * 2131034118), so declaration order is not numeric order.
     */
    public static int com_tencent_ysdk_real_name_auth_title_padding = 2131034119;
    public static int com_tencent_ysdk_real_name_auth_title_size = 2131034118;
    /**
     * The zk_res2 entries run consecutively from 2131034122 to 2131034139, and the title-bar size
     * ends the class at 2131034140.
     */
    public static int zk_res2_btn_height = 2131034122;
    public static int zk_res2_check_box_protocol_margin = 2131034123;
    public static int zk_res2_check_box_protocol_width = 2131034124;
    public static int zk_res2_edge_width = 2131034125;
    public static int zk_res2_etx_height = 2131034126;
    public static int zk_res2_left_tab_width = 2131034127;
    public static int zk_res2_logo_height = 2131034128;
    public static int zk_res2_main_height = 2131034129;
    public static int zk_res2_main_width = 2131034130;
    public static int zk_res2_margin_protocol_width = 2131034131;
    public static int zk_res2_right_padding_16 = 2131034132;
    public static int zk_res2_split_line_margin = 2131034133;
    public static int zk_res2_split_line_width = 2131034134;
    public static int zk_res2_text_size_etx = 2131034135;
    public static int zk_res2_text_size_left_tab = 2131034136;
    public static int zk_res2_text_size_protocol = 2131034137;
    public static int zk_res2_view_padding_10 = 2131034138;
    public static int zk_res2_view_padding_8 = 2131034139;
    public static int zk_text_size_title_bar_middle = 2131034140;
}
