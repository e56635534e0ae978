/*
 * Abstract Unity activity that a game's main activity extends. onCreate sets the display cutout
 * mode, initialises NaNoSDK with this activity and then forwards onCreate. Each later lifecycle
 * callback runs the superclass first and then forwards to NaNoSDK. The public methods called from
 * Unity scripts each post their SDK call to the UI thread; pay and submitExtraData parse their
 * JSON argument first, on the calling thread.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity 游戏主 Activity：以自身初始化 NaNoSDK 并转发生命周期。
 * Unity 脚本通过 currentActivity 调用 login / logout / pay / submitExtraData / exit / jumpToOtherGames，
 * 结果通过 UnitySendMessage 回调给对象 (from_android_callback)。
 */
public abstract class NaNoUnityDelayContext extends UnityPlayerActivity {

	/**
	 * Set to this in onCreate.
	 */
	protected Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setNotchScreen();
		// Must come before the forwarded onCreate: init clears the adapter list, so reversing the
		// order would deliver onCreate to adapters that init then discards.
		NaNoSDK.getInstance().init(this);
		NaNoSDK.getInstance().onCreate(savedInstanceState);
	}

	/**
	 * 刘海屏：内容延伸到刘海区域
	 */
	public void setNotchScreen() {
		// Only on API 28 and above, where layoutInDisplayCutoutMode exists; older versions keep
		// the default layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// SHORT_EDGES lets the window extend into the cutout area on the screen's short edges.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}
	}

	/*************************************************** Unity 调用 *****************************************************/

	public void login() {
		// runOnUiThread runs immediately on the UI thread and queues otherwise, so the SDK call
		// always runs on the UI thread whichever thread Unity calls from.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NaNoSDK.getInstance().login();
			}
		});
	}

	public void logout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NaNoSDK.getInstance().logout();
			}
		});
	}

	/**
	 * @param data PayParams 的 JSON，如 {"orderNo":"..","price":600,"productId":"..","productName":"..",
	 *             "productDesc":"..","roleId":"..","roleName":"..","serverId":".."}，price 单位：分
	 */
	public void pay(String data) {
		// Parsed on the caller's thread: malformed JSON throws to the caller before anything is
		// posted, and null or empty text gives null params, which are passed on as they are.
		final PayParams params = new Gson().fromJson(data, PayParams.class);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NaNoSDK.getInstance().pay(params);
			}
		});
	}

	/**
	 * @param data UserExtraData 的 JSON，如 {"dataType":3,"serverID":1,"serverName":"..","roleID":"..",
	 *             "roleName":"..","roleLevel":"1","roleCreateTime":1700000000,"vip":"0","moneyNum":0}
	 */
	public void submitExtraData(String data) {
		// Same parsing rules as pay: malformed JSON throws here, and null or empty text yields
		// null.
		final UserExtraData extraData = new Gson().fromJson(data, UserExtraData.class);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NaNoSDK.getInstance().submitExtraData(extraData);
			}
		});
	}

	public void exit() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// NaNoSDK either lets the plugin handle exit or sends OnExit back to the game.
				NaNoSDK.getInstance().exit();
			}
		});
	}

	public void jumpToOtherGames() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NaNoSDK.getInstance().jumpToOtherGames();
			}
		});
	}

	/*************************************************** 生命周期 *****************************************************/

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each forward runs after the superclass, so Unity's own handling comes before the
		// registered adapters.
		super.onActivityResult(requestCode, resultCode, data);
		NaNoSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		NaNoSDK.getInstance().onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		NaNoSDK.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NaNoSDK.getInstance().onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		NaNoSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		NaNoSDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NaNoSDK.getInstance().onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		NaNoSDK.getInstance().onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		NaNoSDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		NaNoSDK.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		NaNoSDK.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Maps Activity's plural-named callback onto NaNoSDK's singular name.
		NaNoSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}
}
