/*
 * User plugin extending NaNoUserAdapter that reports five method names through isSupportMethod and
 * implements them. Two return ids read from NaNoSDK's parameters, one stores an open-service time,
 * and two show dialogs on NaNoSDK's activity. The dialog methods need NaNoSDK.init to have run,
 * since they take the activity from it.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.view.PrivacyDialog;

/**
 * 37手游用户插件：游戏id、平台id 取自 NaNo 参数，适龄提示与用户协议在游戏界面上弹出
 */
public class M37ShouYouUser extends NaNoUserAdapter {

	/**
	 * Only names in this array count as supported, and matching is exact and case-sensitive, so a
	 * new method must be added here too.
	 */
	private String[] supprotMethodStrings = {"onGetGameId", "onGetPId", "setOpenServiceTime", "showAgeAppRopriate", "showUAgreement"};

	/**
	 * Only stored and logged in this class.
	 */
	private String openServiceTime;

	@Override
	public boolean isSupportMethod(String funName) {
		// Linear scan, returning on the first match; an unknown or null name yields false.
		for (String str : supprotMethodStrings) {
			if (str.equals(funName)) {
				return true;
			}
		}
		return false;
	}

	public String onGetGameId() {
		// Read from the NANO_APP_ID key of the SDK parameters.
		return NaNoSDK.getInstance().getAppId();
	}

	public String onGetPId() {
		return NaNoSDK.getInstance().getPlatformMark();
	}

	/**
	 * 开服时间
	 */
	public void setOpenServiceTime(String time) {
		openServiceTime = time;
		NaNoLog.d("M37ShouYouUser", "open service time:" + openServiceTime);
	}

	/**
	 * 适龄提示
	 */
	public void showAgeAppRopriate() {
		// The activity that NaNoSDK.init stored; the dialog is shown on its UI thread, so the
		// method can be called from any thread.
		final Activity activity = NaNoSDK.getInstance().getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null listener on the positive button still dismisses the dialog when it is
				// pressed.
				new AlertDialog.Builder(activity)
						.setTitle("适龄提示")
						.setMessage("本游戏适合16周岁以上的用户。未成年人请在监护人陪同下进行游戏，合理安排游戏时间。")
						.setPositiveButton("我知道了", null)
						.show();
			}
		});
	}

	/**
	 * 用户协议
	 */
	public void showUAgreement() {
		final Activity activity = NaNoSDK.getInstance().getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PrivacyDialog.show(activity, null, null);
			}
		});
	}
}
