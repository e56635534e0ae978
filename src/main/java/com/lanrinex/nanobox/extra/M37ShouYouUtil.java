/*
 * Static bridge between the Unity side and a user plugin held inside a NaNoUser singleton. Most
 * methods fetch that singleton by reflection, read its userPlugin field and invoke a named method
 * on it. The others only cache a value or forward a callback through DeviceUtil. The screenshot
 * pair shares state: needScreenshot stores the target class and method names, and
 * onScreenshotSuccess later uses them, so needScreenshot must run first. Reflection failures are
 * caught, and the two getters also report the exception message back to Unity.
 */
package com.lanrinex.nanobox.extra;

import com.android.me.tool.DeviceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class M37ShouYouUtil {

	/**
	 * Last URL passed to showAgeAppRopriateIcon. It stays null until that method runs, and
	 * GetAgeIconUrl returns it as stored.
	 */
	private static String sAgeAppRopriateIcon;
	/**
	 * Set by needScreenshot and read by onScreenshotSuccess to pick the screenshot receiver.
	 */
	private static String sClassName;
	private static String sMethodName;

	public static String GetAgeIconUrl() {
		return sAgeAppRopriateIcon;
	}

	public static void exitToSelectServer() {
		DeviceUtil.sendCallbackToUnityEx("exitToSelectServer", "");
	}

	/**
	 * Returns "" when any reflective step fails. Before that it prints the trace and sends the
	 * exception message to Unity under this method's qualified name.
	 */
	public static String getGameId() {
		String gameId = "";
		try {
			Class cls = Class.forName("com.lanrinex.nanobox.plugin.NaNoUser");
			Method method = cls.getMethod("getInstance");
			Object nanoUser = method.invoke(cls);

			// getDeclaredField finds the field whatever its access modifier, and setAccessible
			// lets get read it even when it is not public.
			Field field = cls.getDeclaredField("userPlugin");
			field.setAccessible(true);
			Object userPlugin = field.get(nanoUser);

			cls = Class.forName("com.lanrinex.nanobox.M37ShouYouUser");
			method = cls.getMethod("onGetGameId");
			// The method is looked up on M37ShouYouUser but invoked on userPlugin, so the call
			// succeeds only when the plugin object is an instance of that class. Otherwise invoke
			// throws, and the catch returns "".
			gameId = (String) method.invoke(userPlugin);
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtil.sendCallbackToUnityEx("M37ShouYouUtil.getGameId", e.getMessage());
		}
		return gameId;
	}

	/**
	 * Follows the same reflective path as getGameId and also returns "" on any failure.
	 */
	public static String getPId() {
		String pId = "";
		try {
			Class cls = Class.forName("com.lanrinex.nanobox.plugin.NaNoUser");
			Method method = cls.getMethod("getInstance");
			Object nanoUser = method.invoke(cls);

			Field field = cls.getDeclaredField("userPlugin");
			field.setAccessible(true);
			Object userPlugin = field.get(nanoUser);

			cls = Class.forName("com.lanrinex.nanobox.M37ShouYouUser");
			method = cls.getMethod("onGetPId");
			pId = (String) method.invoke(userPlugin);
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtil.sendCallbackToUnityEx("M37ShouYouUtil.getPId", e.getMessage());
		}
		return pId;
	}

	/**
	 * Remembers which class and method should receive the screenshot path, then asks DeviceUtil to
	 * take the screenshot.
	 */
	public static void needScreenshot(String className, String methodName) {
		sClassName = className;
		sMethodName = methodName;
		DeviceUtil.needScreenshot();
	}

	public static void onScreenshotSuccess(String path) {
		try {
			Class cls = Class.forName("com.lanrinex.nanobox.plugin.NaNoUser");
			Method method = cls.getMethod("getInstance");
			Object nanoUser = method.invoke(cls);

			Field field = cls.getDeclaredField("userPlugin");
			field.setAccessible(true);
			Object userPlugin = field.get(nanoUser);

			// If needScreenshot never ran, sClassName is null, Class.forName throws, and the catch
			// only prints the error. The target method must take exactly one String parameter.
			cls = Class.forName(sClassName);
			method = cls.getMethod(sMethodName, String.class);
			method.invoke(userPlugin, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the two getters, failures here are only printed and are not reported to Unity.
	 */
	public static void setOpenServiceTime(String time) {
		try {
			Class cls = Class.forName("com.lanrinex.nanobox.plugin.NaNoUser");
			Method method = cls.getMethod("getInstance");
			Object nanoUser = method.invoke(cls);

			Field field = cls.getDeclaredField("userPlugin");
			field.setAccessible(true);
			Object userPlugin = field.get(nanoUser);

			cls = Class.forName("com.lanrinex.nanobox.M37ShouYouUser");
			method = cls.getMethod("setOpenServiceTime", String.class);
			method.invoke(userPlugin, time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showAgeAppRopriate() {
		try {
			Class cls = Class.forName("com.lanrinex.nanobox.plugin.NaNoUser");
			Method method = cls.getMethod("getInstance");
			Object nanoUser = method.invoke(cls);

			Field field = cls.getDeclaredField("userPlugin");
			field.setAccessible(true);
			Object userPlugin = field.get(nanoUser);

			cls = Class.forName("com.lanrinex.nanobox.M37ShouYouUser");
			method = cls.getMethod("showAgeAppRopriate");
			method.invoke(userPlugin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches the URL before forwarding it so that GetAgeIconUrl can return it later.
	 */
	public static void showAgeAppRopriateIcon(String iconUrl) {
		sAgeAppRopriateIcon = iconUrl;
		DeviceUtil.sendCallbackToUnityEx("M37ShouYouUtil.showAgeAppRopriateIcon", sAgeAppRopriateIcon);
	}

	public static void showUAgreement() {
		try {
			Class cls = Class.forName("com.lanrinex.nanobox.plugin.NaNoUser");
			Method method = cls.getMethod("getInstance");
			Object nanoUser = method.invoke(cls);

			Field field = cls.getDeclaredField("userPlugin");
			field.setAccessible(true);
			Object userPlugin = field.get(nanoUser);

			cls = Class.forName("com.lanrinex.nanobox.M37ShouYouUser");
			method = cls.getMethod("showUAgreement");
			method.invoke(userPlugin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
