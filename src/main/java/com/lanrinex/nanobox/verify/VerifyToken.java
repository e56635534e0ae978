package com.lanrinex.nanobox.verify;

/**
 * 渠道登录后需要到 NaNo 服务器验证的 token
 */
public class VerifyToken {

	private String accessToken;
	private String extraData;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
}
