package com.lanrinex.nanobox.utils.me;

import android.content.Context;

import com.galratro.core.res.UIManager;

/**
 * 按名称查找资源 id（同 {@link UIManager}）
 */
public class ResourceUtil {

	public static int getStyleId(Context context, String name) {
		return UIManager.getStyle(context, name);
	}

	public static int getLayoutId(Context context, String name) {
		return UIManager.getLayout(context, name);
	}

	public static int getId(Context context, String name) {
		return UIManager.getID(context, name);
	}
}
