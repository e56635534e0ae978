package com.zk.chameleon.channel;

/**
 * 账号行为监听
 */
public interface IAccountActionListener {
	/**
	 * 账号已注销
	 */
	void onAccountLogout();
}
