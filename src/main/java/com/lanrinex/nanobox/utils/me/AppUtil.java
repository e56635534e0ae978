package com.lanrinex.nanobox.utils.me;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

	/**
	 * 是否安装了某应用
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
