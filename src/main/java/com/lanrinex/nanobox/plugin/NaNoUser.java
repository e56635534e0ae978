package com.lanrinex.nanobox.plugin;

import com.lanrinex.nanobox.M37ShouYouUser;
import com.lanrinex.nanobox.NaNoUserAdapter;

/**
 * 37手游扩展功能的用户插件持有者（M37ShouYouUtil 经反射取 userPlugin 调用）
 */
public class NaNoUser {

	private static NaNoUser instance;

	private NaNoUserAdapter userPlugin;

	private NaNoUser() {
		userPlugin = new M37ShouYouUser();
	}

	public static NaNoUser getInstance() {
		if (instance == null) {
			instance = new NaNoUser();
		}
		return instance;
	}
}
