package com.lanrinex.nanobox.utils.me;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestUtil {

	/**
	 * 读取 application 的 meta-data 整数值，没有时返回默认值
	 */
	public static int getInt(Context context, String key, int defValue) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData.getInt(key, defValue);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return defValue;
	}
}
