package com.galratro.galratro_res;

/**
 * Resource 文件夹通用的属性引用
 */
public final class R {

	public static final class style {
		public static int zk_load_dialog = 2131230721;
	}

	public static final class layout {
		public static int zk_activity_common_fragment_container = 2130903040;
		public static int zk_activity_common_webview = 2130903041;
		
		public static int zk_activity_feedback = 2130903042;		
		public static int zk_activity_find_pwd = 2130903043;		
		public static int zk_activity_welfare = 2130903044;				
		public static int zk_core_toast = 2130903045;
		public static int zk_dialog_loading = 2130903046;
		
		public static int zk_fragment_bind_phone = 2130903047;	
		public static int zk_fragment_disbind_phone = 2130903048;	
		public static int zk_fragment_exbind_phone = 2130903049;	
		public static int zk_fragment_real_name = 2130903050;	
		public static int zk_fragment_reset_pass = 2130903051;

		public static int zk_fragment_usercenter = 2130903052;	
		public static int zk_layout_include_paltform_score = 2130903053;
		public static int zk_layout_include_user = 2130903054;					
		public static int zk_lv_account = 2130903055;
		public static int zk_lv_account_item = 2130903056;

		
		public static int zk_widget_float_view = 2130903079;
	}

    public static final class id {
    	public static int zk_container_layout_main_frame = 2131296260;
    	public static int zk_common_webview = 2131296261;
    	public static int zk_linearLayout1 = 2131296262;
    	public static int zk_feedback_ll_logo = 2131296263;
    	public static int zk_feedback_rl_tel = 2131296264;
    	public static int zk_feedback_tv_tel_1 = 2131296265;
		public static int zk_feedback_tv_tel_2 = 2131296266;
		public static int zk_feedback_rl_qq = 2131296267;
		public static int zk_feedback_tv_qq_1 = 2131296268;
		public static int zk_feedback_tv_qq_2 = 2131296269;
    	public static int zk_feedback_tv_time = 2131296270;
    	public static int zk_feedback_rl_faq = 2131296271;
    	public static int zk_feedback_iv_FAQ = 2131296272;
    	public static int zk_feedback_rl_vip_intro = 2131296273;
    	public static int zk_feedback_iv_vip_intro = 2131296274;
    	public static int zk_feedback_iv_logo = 2131296275;
    	public static int zk_rl_titlebar = 2131296276;
    	public static int zk_linearLayout4 = 2131296277;
    	public static int zk_textView4 = 2131296278;
    	public static int zk_find_et_tel_number = 2131296279;
    	
    	public static int zk_linearLayout3 = 2131296280;
    	public static int zk_find_et_tel_code = 2131296281;
    	public static int zk_find_et_get_code = 2131296282;
    	public static int zk_find_et_new_pwd = 2131296283;
    	public static int zk_find_btn_submit = 2131296284;
    	
    	public static int zk_scrollView1 = 2131296285;
    	public static int zk_float_btn_account_listView = 2131296286;
    	public static int zk_res2_tv_message = 2131296287;
    	public static int zk_ll_loading_dialog = 2131296288;
    	public static int zk_pb_loading_progress_bar = 2131296289;
    	
    	public static int zk_tv_loading_remind = 2131296290;
    	public static int zk_float_btn_account_bind_phone_number = 2131296291;
    	public static int zk_float_btn_account_bind_phone_code = 2131296292;
    	public static int zk_float_btn_account_bind_phone_get_code = 2131296293;
    	public static int zk_bind_btn_submit = 2131296294;

    	public static int zk_real_name_name = 2131296295;
    	public static int zk_float_btn_account_real_name_name = 2131296296;
    	public static int zk_real_name_id_card = 2131296297;
    	public static int zk_float_btn_account_real_name_number = 2131296298;
    	public static int zk_real_name_btn_save = 2131296299;

    	public static int izk_linearLayout1 = 2131296301;
    	public static int izk_scrollView1 = 2131296300;
    	public static int izk_textView3 = 2131296303;
    	public static int zk_float_btn_account_reset_pass_user_name = 2131296302;
    	public static int zk_float_btn_account_reset_pass_old_pass = 2131296304;

    	public static int zk_float_btn_account_reset_pass_new_pass = 2131296305;
    	public static int zk_float_btn_account_reset_pass_new_pass_two = 2131296306;
    	public static int zk_reset_pwd_btn_submit = 2131296307;
    	public static int zk_float_btn_account_sa = 2131296308;
    	public static int zk_rl_platform_score = 2131296309;

    	public static int zk_iv_image_platform_score = 2131296310;
    	public static int zk_iv_platform_score_intro = 2131296311;
    	public static int zk_tv_value_platform_score = 2131296312;
    	public static int zk_tv_platform_score = 2131296313;
    	public static int zk_float_btn_account_user_image = 2131296314;

    	public static int zk_iv_vip_user = 2131296315;

    	public static int zk_textView2 = 2131296316;
    	public static int zk_float_btn_account_user_name = 2131296317;
    	public static int zk_lv_account = 2131296318;
    	public static int zk_float_btn_account_item_layout = 2131296319;
    	public static int zk_float_btn_account_item_icon = 2131296320;

    	public static int zk_float_btn_account_item_image = 2131296321;
    	public static int zk_float_btn_account_item_name = 2131296322;
    	public static int zk_float_btn_account_item_bindPhone = 2131296323;
    	public static int zk_float_btn_account_back = 2131296258;
    	public static int zk_float_btn_account_bind_phone_send = 2131296259;

    	public static int zk_float_btn_account_title = 2131296257;
    	public static int zk_relativeLayout1 = 2131296256;
    	 public static int ll_gift = 2131296384;
    	 public static int ll_feedback = 2131296385;
    	 public static int ll_vip = 2131296386;
    	 public static int ll_account = 2131296383;
    	 public static int ll_menu_content = 2131296382;
    	 
    	 public static int ll_menu = 2131296381;
    	 public static int pj_float_view = 2131296387;
    	 public static int pj_float_view_icon_imageView = 2131296388;
    	 public static int pj_float_view_icon_notify = 2131296389;
    }
     
    
    public static final class drawable {
    	 public static int zk_btn_back = 2130837510;
    	 public static int zk_anim_background = 2130837505;
    	 public static int zk_arrow_icon = 2130837506;	 
    	 public static int zk_avatar_default = 2130837507;
    	 
    	 public static int zk_bind_iv_phone = 2130837508;
    	 
    	 public static int zk_bind_iv_verify_code = 2130837509;
    	 public static int zk_btn_bind_phone = 2130837511;
    	 public static int zk_btn_latest_news = 2130837512;
    	 public static int zk_btn_my_gift = 2130837513;
    	 	 
    	 public static int zk_btn_recharge_record = 2130837514;
    	 public static int zk_btn_retrieve_pwd = 2130837515;
    	 public static int zk_button_green = 2130837516;
    	 public static int zk_button_green_default = 2130837517;
    	 public static int zk_button_green_press = 2130837518;
    	 	 
    	 public static int zk_common_rounded_corner_btn = 2130837519;
    	 public static int zk_core_toast = 2130837520;
    	
    	 //zk_feedback_iv_xxx
    	 public static int zk_feedback_iv_faq = 2130837521;
    	 public static int zk_feedback_iv_logo = 2130837522;
    	 public static int zk_feedback_iv_qq = 2130837523;
    	 public static int zk_feedback_iv_tel = 2130837524;
    	 public static int zk_feedback_iv_time = 2130837525;
    	 public static int zk_feedback_iv_vip_intro = 2130837526;
    	 
    	 public static int zk_find_iv_new_pwd = 2130837527;
    	 public static int xigua_logo_3 = 2130837504;
    	 
    	 public static int zk_h5_loaded = 2130837528;
    	 
    	 public static int zk_image_float_left = 2130837529;
    	 public static int zk_image_float_logo = 2130837530;
    	 public static int zk_image_float_menu_bg = 2130837531;
    	 public static int zk_image_float_right = 2130837532;
    	 public static int zk_intro = 2130837533;
    	 public static int zk_list_divider = 2130837534;
    	 
    	 public static int zk_list_item_click = 2130837535;
    	 public static int zk_loading_progressbar = 2130837536;
    	 
    	 public static int zk_menu_account = 2130837537;
    	 public static int zk_menu_bg = 2130837538;
    	 public static int zk_menu_fb = 2130837539;
    	 public static int zk_menu_gift = 2130837540;
    	 public static int zk_menu_vip = 2130837541;
    	 
    	 public static int zk_password_clear = 2130837542;
    	 public static int zk_platform_score = 2130837543;
    	 public static int zk_vip_user = 2130837585;
    	 //zk_shape_xxx;
    	 public static int zk_shape_edit_text = 2130837584;
    	 
    	 //zk_welfare_xxx
    	 public static int zk_welfare_rl_game_gift = 2130837586;
    	 public static int zk_welfare_rl_score_exchange = 2130837587;
    	 
    	 
     }

    
    public static final class dimen{
    	public static int zk_text_size_title_bar_middle= 2131099666;
    }
   
    
    public static final class color{
    	
    	//zk_button_blue
    	public static int zk_button_blue_default = 2131034112;
    	public static int zk_button_blue_press = 2131034113;    	
    	
    	//zk_button_white
    	public static int zk_button_white_default = 2131034114;
    	public static int zk_button_white_press = 2131034115;    	
    	
    	//zk_list_item
    	public static int zk_list_item_click_drawable = 2131034116;    	
    	public static int zk_list_item_click_focused = 2131034117;
    	public static int zk_list_item_click_pressed = 2131034118;    	
    	
    	//zk_main
    	public static int zk_main_color = 2131034119;   
    	public static int zk_main_color_background = 2131034120;     	
    	public static int zk_main_color_driver = 2131034121;    	
    	public static int zk_main_color_pressed = 2131034122;     
    	
    	//zk_text
    	public static int zk_text_color_dark = 2131034135;    	
    	public static int zk_text_color_light = 2131034136;   
    	public static int zk_text_color_normal = 2131034137;   
    	    	
    	public static int zk_uc_transparent = 2131034138;  //透明
    	public static int zk_white = 2131034139;    	   	
    }
    
    public static final class anim{
    	public static int zk_loading_anim = 2130968576;
    }
}
