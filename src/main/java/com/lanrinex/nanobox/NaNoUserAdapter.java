package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.LoginResult;

/**
 * 用户插件（登录、注销、退出、角色上报），渠道插件按需重写
 */
public abstract class NaNoUserAdapter {

	public abstract boolean isSupportMethod(String funName);

	public void login() {
	}

	public void logout() {
	}

	public void exit() {
	}

	public void submitExtraData(UserExtraData data) {
	}

	/**
	 * NaNo 服务器验证登录后回调；code == 1 为验证成功
	 */
	public void onPostAuth(int code, LoginResult loginResult) {
	}
}
