/*
 * Singleton linking a Unity game's main activity to the channel user plugin and the NaNo server.
 * init stores the activity, reads manifest meta-data into SDKParams, creates a GalraTroJuHeUser
 * and starts an emulator check. Game calls go to that plugin, or to GalraTroJuHeSDK for payment.
 * Channel login results reach onLoginResult, which posts the token for server verification;
 * onAuthResult then informs the plugin and sends the result to the game object through
 * UnitySendMessage. Lifecycle methods fan out to every registered ActivityCallbackAdapter. Apart
 * from getInstance and setActivityCallback, methods need init to have run, because the fields
 * start null.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galratro.core.utils.HttpUtil;
import com.google.gson.Gson;
import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.mnq.CheckMnqTask;
import com.lanrinex.nanobox.mnq.CheckResult;
import com.lanrinex.nanobox.mnq.DCheckListener;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.LoginResult;
import com.lanrinex.nanobox.verify.VerifyToken;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 聚合SDK：持有游戏 Activity 与参数，创建渠道用户插件，分发生命周期，
 * 到 NaNo 服务器验证登录，并通过 UnitySendMessage 把结果回调给游戏。
 */
public class NaNoSDK {

	private static final String URL_VERIFY_TOKEN = "https://nano-api.example/user/verify_token";

	/** 游戏中接收回调的对象与方法 */
	public static final String CALLBACK_GAME_OBJECT_NAME = "(from_android_callback)";
	/**
	 * Method names on the receiving game object; sendToGame invokes one with a string argument.
	 */
	public static final String CALLBACK_INIT_SUC = "OnInitSuc";
	public static final String CALLBACK_INIT_FAIL = "OnInitFail";
	public static final String CALLBACK_NO_NETWORK = "OnNoNetwork";
	public static final String CALLBACK_LOGIN_SUC = "OnLoginSuc";
	public static final String CALLBACK_LOGIN_FAIL = "OnLoginFail";
	public static final String CALLBACK_LOGOUT = "OnLogout";
	public static final String CALLBACK_PAY_SUC = "OnPaySuc";
	public static final String CALLBACK_PAY_FAIL = "OnPayFail";
	public static final String CALLBACK_EXIT = "OnExit";

	/**
	 * Created by the first getInstance call and kept after that.
	 */
	private static NaNoSDK instance;

	private Activity context;
	private SDKParams sdkParams;
	private GalraTroJuHeUser userPlugin;
	/**
	 * Fan-out list, kept in registration order.
	 */
	private final List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<ActivityCallbackAdapter>();

	private NaNoSDK() {
	}

	public static NaNoSDK getInstance() {
		if (instance == null) {
			instance = new NaNoSDK();
		}
		return instance;
	}

	/**
	 * 游戏主 Activity 的 onCreate 中调用：读取参数并创建渠道用户插件（插件自行初始化渠道SDK）
	 */
	public void init(Activity activity) {
		this.context = activity;
		// Cleared before the plugin is created, so a second init drops every adapter registered
		// before it.
		this.activityCallbacks.clear();
		this.sdkParams = new SDKParams(getMetaData(activity));
		this.userPlugin = new GalraTroJuHeUser(activity);
		// 模拟器检测，结果 {mnq, ruleCode, did, tips} 回调给游戏
		new CheckMnqTask(activity, new DCheckListener() {
			@Override
			public void onCheckFinish(CheckResult result) {
				sendToGame("OnCheckMnq", new Gson().toJson(result));
			}
		}).execute();
	}

	/**
	 * Reads this package's manifest meta-data; returns null if the lookup throws.
	 */
	private static Bundle getMetaData(Activity activity) {
		try {
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			return ai.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public Activity getActivity() {
		return context;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public String getAppId() {
		return sdkParams.getString("NANO_APP_ID");
	}

	public String getPlatformMark() {
		return sdkParams.getString("NANO_PLATFORM_MARK");
	}

	public String getPkgMark() {
		return sdkParams.getString("NANO_PKG_MARK");
	}

	public String getAppClientSecret() {
		return sdkParams.getString("NANO_APP_CLIENT_SECRET");
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		// Ignores null and any adapter already present by equals, so each adapter receives every
		// event once.
		if (!activityCallbacks.contains(callback) && callback != null) {
			activityCallbacks.add(callback);
		}
	}

	/*************************************************** 游戏调用 *****************************************************/

	public void login() {
		userPlugin.login();
	}

	public void logout() {
		userPlugin.logout();
	}

	public void pay(PayParams params) {
		// Payment bypasses the user plugin and goes to GalraTroJuHeSDK with the stored activity.
		GalraTroJuHeSDK.getInstance().pay(context, params);
	}

	public void submitExtraData(UserExtraData data) {
		userPlugin.submitExtraData(data);
	}

	/**
	 * 渠道有退出框时由渠道处理，否则通知游戏自行退出
	 */
	public void exit() {
		// Example: if the plugin does not report "exit" as supported, the game receives OnExit
		// with "" and has to close itself.
		if (userPlugin.isSupportMethod("exit")) {
			userPlugin.exit();
		} else {
			sendToGame(CALLBACK_EXIT, "");
		}
	}

	public void jumpToOtherGames() {
		userPlugin.jumpToOtherGames();
	}

	/*************************************************** 回调给游戏 *****************************************************/

	/**
	 * 0 无网络, 1 初始化成功, 2 初始化失败/未初始化, 5 登录失败, 10 支付成功, 11 支付失败
	 */
	public void onResult(int code, String msg) {
		NaNoLog.d("NaNoSDK", "onResult code=" + code + " msg=" + msg);
		// Codes outside the listed six are only logged; login success never passes through here
		// but is sent from onAuthResult.
		switch (code) {
		case 0:
			sendToGame(CALLBACK_NO_NETWORK, msg);
			break;
		case 1:
			sendToGame(CALLBACK_INIT_SUC, msg);
			break;
		case 2:
			sendToGame(CALLBACK_INIT_FAIL, msg);
			break;
		case 5:
			sendToGame(CALLBACK_LOGIN_FAIL, msg);
			break;
		case 10:
			sendToGame(CALLBACK_PAY_SUC, msg);
			break;
		case 11:
			sendToGame(CALLBACK_PAY_FAIL, msg);
			break;
		default:
			break;
		}
	}

	/**
	 * 渠道登录成功：到 NaNo 服务器验证 token，结果交给用户插件 onPostAuth，再回调给游戏
	 */
	public void onLoginResult(VerifyToken verifyToken) {
		// TreeMap keeps the keys sorted: app_id, extra_data, token.
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("app_id", getAppId());
		params.put("token", verifyToken.getAccessToken());
		params.put("extra_data", verifyToken.getExtraData());
		// Asynchronous: both outcomes arrive on an OkHttp thread and go to onAuthResult, which
		// moves the work to the UI thread.
		HttpUtil.getInstance().post(URL_VERIFY_TOKEN, params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				NaNoLog.e("verify token failed:" + e);
				// A network error is passed on as a null body, which onAuthResult treats as a
				// failed verification.
				onAuthResult(null);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// An OkHttp response body can be read only once, so it is kept in a local and used
				// for both the log and the result.
				String body = response.body().string();
				NaNoLog.d("NaNoSDK", "verify token response:" + body);
				onAuthResult(body);
			}
		});
	}

	private void onAuthResult(final String body) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject data = null;
				try {
					// Success needs ret equal to 1 and a data object: {"ret":1,"data":{...}}
					// passes, while {"ret":0}, ret 1 without data, a null body or non-JSON text
					// all leave data null.
					JSONObject json = new JSONObject(body);
					if (json.optInt("ret") == 1) {
						data = json.optJSONObject("data");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Built from the raw body in both branches, so the plugin also sees the response
				// text when verification fails.
				LoginResult loginResult = new LoginResult(body);
				if (data != null) {
					userPlugin.onPostAuth(1, loginResult);
					// The game receives only the data object as JSON, not the whole response.
					sendToGame(CALLBACK_LOGIN_SUC, data.toString());
				} else {
					userPlugin.onPostAuth(0, loginResult);
					// Code 5 makes onResult send OnLoginFail with this fixed message.
					onResult(5, "login verify failed");
				}
			}
		});
	}

	public void onLogout() {
		sendToGame(CALLBACK_LOGOUT, "");
	}

	private void sendToGame(String method, String data) {
		// Null data is turned into "" before it is passed to Unity.
		UnityPlayer.UnitySendMessage(CALLBACK_GAME_OBJECT_NAME, method, data == null ? "" : data);
	}

	/*************************************************** 生命周期 *****************************************************/

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every lifecycle method below dispatches in the same way, in registration order.
		for (ActivityCallbackAdapter callback : activityCallbacks) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		for (ActivityCallbackAdapter callback : activityCallbacks) {
			callback.onCreate(savedInstanceState);
		}
	}

	public void onStart() {
		for (ActivityCallbackAdapter callback : activityCallbacks) {
			callback.onStart();
		}
	}

	public void onPause() {
		for (ActivityCallbackAdapter callback : activityCallbacks) {
			callback.onPause();
		}
	}

	public void onResume() {
		for (ActivityCallbackAdapter callback : activityCallbacks) {
			callback.onResume();
		}
	}

	public void onNewIntent(Intent intent) {
		for (ActivityCallbackAdapter callback : activityCallbacks) {
			callback.onNewIntent(intent);
		}
	}

	public void onStop() {
		for (ActivityCallbackAdapter callback : activityCallbacks) {
			callback.onStop();
		}
	}

	public void onDestroy() {
		for (ActivityCallbackAdapter callback : activityCallbacks) {
			callback.onDestroy();
		}
	}

	public void onRestart() {
		for (ActivityCallbackAdapter callback : activityCallbacks) {
			callback.onRestart();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for (ActivityCallbackAdapter callback : activityCallbacks) {
			callback.onConfigurationChanged(newConfig);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		for (ActivityCallbackAdapter callback : activityCallbacks) {
			callback.onSaveInstanceState(outState);
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		for (ActivityCallbackAdapter callback : activityCallbacks) {
			callback.onWindowFocusChanged(hasFocus);
		}
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		for (ActivityCallbackAdapter callback : activityCallbacks) {
			callback.onRequestPermissionResult(requestCode, permissions, grantResults);
		}
	}
}
