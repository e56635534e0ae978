/*
 * Plain holder for the verified user's token, id, account name and VIP flag, each with a getter
 * and setter and no checks.
 */
package com.zk.chameleon.channel;

/**
 * 登录验证后的用户信息
 */
public class ZKChannelUserInfo {
	private String accesstoken;
	private String userId;
	private String userAccount;
	/**
	 * Primitive, so a flag that was never set reads as false.
	 */
	private boolean vip;

	public String getAccesstoken() {
		return accesstoken;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}
}
