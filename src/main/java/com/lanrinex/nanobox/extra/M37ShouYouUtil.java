package com.lanrinex.nanobox.extra;

import com.android.me.tool.DeviceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class M37ShouYouUtil {

	private static String sAgeAppRopriateIcon;
	private static String sClassName;
	private static String sMethodName;

	public static String GetAgeIconUrl() {
		return sAgeAppRopriateIcon;
	}

	public static void exitToSelectServer() {
		DeviceUtil.sendCallbackToUnityEx("exitToSelectServer", "");
	}

	public static String getGameId() {
		String sGameId = "";
		try {
			Class cls = Class.forName("com.lanrinex.nanobox.plugin.NaNoUser");
			Method mgetInstance = cls.getMethod("getInstance");
			Object object = mgetInstance.invoke(cls);

			Field field = cls.getDeclaredField("userPlugin");
			field.setAccessible(true);
			Object userPlugin = field.get(object);

			cls = Class.forName("com.lanrinex.nanobox.M37ShouYouUser");
			mgetInstance = cls.getMethod("onGetGameId");
			sGameId = (String) mgetInstance.invoke(userPlugin);
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtil.sendCallbackToUnityEx("M37ShouYouUtil.getGameId", e.getMessage());
		}
		return sGameId;
	}

	public static String getPId() {
		String sGameId = "";
		try {
			Class cls = Class.forName("com.lanrinex.nanobox.plugin.NaNoUser");
			Method mgetInstance = cls.getMethod("getInstance");
			Object object = mgetInstance.invoke(cls);

			Field field = cls.getDeclaredField("userPlugin");
			field.setAccessible(true);
			Object userPlugin = field.get(object);

			cls = Class.forName("com.lanrinex.nanobox.M37ShouYouUser");
			mgetInstance = cls.getMethod("onGetPId");
			sGameId = (String) mgetInstance.invoke(userPlugin);
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtil.sendCallbackToUnityEx("M37ShouYouUtil.getPId", e.getMessage());
		}
		return sGameId;
	}

	public static void needScreenshot(String className, String methodName) {
		sClassName = className;
		sMethodName = methodName;
		DeviceUtil.needScreenshot();
	}

	public static void onScreenshotSuccess(String path) {
		try {
			Class cls = Class.forName("com.lanrinex.nanobox.plugin.NaNoUser");
			Method mgetInstance = cls.getMethod("getInstance");
			Object object = mgetInstance.invoke(cls);

			Field field = cls.getDeclaredField("userPlugin");
			field.setAccessible(true);
			Object userPlugin = field.get(object);

			cls = Class.forName(sClassName);
			mgetInstance = cls.getMethod(sMethodName, String.class);
			mgetInstance.invoke(userPlugin, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setOpenServiceTime(String paramString) {
		try {
			Class cls = Class.forName("com.lanrinex.nanobox.plugin.NaNoUser");
			Method mgetInstance = cls.getMethod("getInstance");
			Object object = mgetInstance.invoke(cls);

			Field field = cls.getDeclaredField("userPlugin");
			field.setAccessible(true);
			Object userPlugin = field.get(object);

			cls = Class.forName("com.lanrinex.nanobox.M37ShouYouUser");
			mgetInstance = cls.getMethod("setOpenServiceTime", String.class);
			mgetInstance.invoke(userPlugin, paramString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showAgeAppRopriate() {
		try {
			Class cls = Class.forName("com.lanrinex.nanobox.plugin.NaNoUser");
			Method mgetInstance = cls.getMethod("getInstance");
			Object object = mgetInstance.invoke(cls);

			Field field = cls.getDeclaredField("userPlugin");
			field.setAccessible(true);
			Object userPlugin = field.get(object);

			cls = Class.forName("com.lanrinex.nanobox.M37ShouYouUser");
			mgetInstance = cls.getMethod("showAgeAppRopriate");
			mgetInstance.invoke(userPlugin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showAgeAppRopriateIcon(String paramString) {
		sAgeAppRopriateIcon = paramString;
		DeviceUtil.sendCallbackToUnityEx("M37ShouYouUtil.showAgeAppRopriateIcon", sAgeAppRopriateIcon);
	}

	public static void showUAgreement() {
		try {
			Class cls = Class.forName("com.lanrinex.nanobox.plugin.NaNoUser");
			Method mgetInstance = cls.getMethod("getInstance");
			Object object = mgetInstance.invoke(cls);

			Field field = cls.getDeclaredField("userPlugin");
			field.setAccessible(true);
			Object userPlugin = field.get(object);

			cls = Class.forName("com.lanrinex.nanobox.M37ShouYouUser");
			mgetInstance = cls.getMethod("showUAgreement");
			mgetInstance.invoke(userPlugin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
