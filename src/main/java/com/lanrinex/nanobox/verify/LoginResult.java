package com.lanrinex.nanobox.verify;

/**
 * NaNo 服务器的登录验证结果，raw_data 为服务器返回的 JSON：
 * {"ret":1,"msg":"success","data":{"access_token":..,"user_id":..,"user_name":..,"show_vip_button":..}}
 */
public class LoginResult {

	private String raw_data;

	public LoginResult(String raw_data) {
		this.raw_data = raw_data;
	}

	public String getRaw_data() {
		return raw_data;
	}
}
