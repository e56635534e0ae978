/*
 * Fetches an embedded web-game configuration for the app and decides when to open its page in a
 * full-screen dialog. initConfig must run first, since every other path reads the activity through
 * the soft reference it sets. requestConfig posts the app id, keeps the page url and event table
 * in static fields, sets a refresh deadline in seconds and may open the first-login page. roleJump
 * later checks level-up events against the same deadline, isLocalShow gates each event key through
 * a stored flag, and the isOpen flag shared with TempDialogFragment allows one dialog at a time.
 */
package com.zk.chameleon.channel.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.utils.PreferenceUtil;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class ConfigUtil {
	public static int new_days = 0;
	/**
	 * The "event" object of the last successful response, keyed by event name such as first_login,
	 * create_role or level_up_N; null until a response arrives.
	 */
	public static JSONObject eventJSON;
	private static SoftReference<Activity> softReference;
	public static String url;

	public static TempDialogFragment dialogFragment;
	/**
	 * Preference key under which each config response stores its newly computed deadline, in epoch
	 * seconds.
	 */
	static String pfkey="zk_refresh_time";
	/**
	 * Deadline, in epoch seconds, for this process; isLocalShow compares the current time with it.
	 */
	static long curRefreshTime=0;
	/**
	 * Set by start and by a recreated dialog, cleared in TempDialogFragment.onDismiss; while true,
	 * start does nothing.
	 */
	static Boolean isOpen=false;
	/**
	 * Highest role level already handled by roleJump; its loop only visits levels above this.
	 */
	static int lastLevel=0;

	public static void initConfig(Activity activity){
		softReference = new SoftReference(activity);
	}

	public static void requestConfig(String token){


		String gameid =getMetaData(softReference.get(),"ZK_APPID");

		// The app id comes from manifest metadata; a missing key arrives as the string "null" and
		// makes this parse throw.
		int gameId = Integer.parseInt(gameid);
		Map params = new TreeMap();
		params.put("app_id",gameId);
		HttpUtil.getInstance().post("https://config-api.example/cfg/embedded_h5game",params, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, okhttp3.Response response) throws IOException {

				String body = response.body().string();
				Log.d("ZKConfig", "response body = " + body);
				// The body is read and logged before the status check, so non-200 bodies also
				// appear in the log.
				if (response.code() == 200){
					try{
						JSONObject bodyJson = new JSONObject(body);
						if (bodyJson.getInt("ret") == 1) {

							JSONObject data = bodyJson.optJSONObject("data");
							if(data!=null) {
								url = data.optString("url");

								new_days = data.optInt("new_days");
								Log.d("ZKConfig","xx1"+new_days);
								if(new_days>0) {
									Log.d("ZKConfig","xx2"+new_days);
									if (softReference.get() != null) {
										long temptime = PreferenceUtil.getLong(softReference.get(), pfkey);
										// A positive new_days is a length in days: new_days = 3
										// gives now + 259200 seconds.
										long result = System.currentTimeMillis() / 1000 + (new_days * 60 * 60 * 24);
										PreferenceUtil.putLong(softReference.get(), pfkey, result);
										// The deadline just computed is always stored, but this
										// run keeps the previously stored one unless none was
										// stored yet; the new value takes effect on the next
										// response.
										if(temptime==0) {
											Log.d("ZKConfig", "过期时间为0");
											curRefreshTime=result;
										}
										else {
											curRefreshTime=temptime;
										}



									}
								}else {
									Log.d("ZKConfig","xx3"+new_days);
									if (softReference.get() != null) {
										long temptime = PreferenceUtil.getLong(softReference.get(), pfkey);
										// A zero or negative new_days is read as seconds: new_days
										// = -600 gives now + 600, and 0 gives now.
										long result = System.currentTimeMillis() / 1000 + (new_days * -1);
										PreferenceUtil.putLong(softReference.get(), pfkey, result);
										Log.d("ZKConfig","xx"+new_days);
										if(temptime==0) {
											Log.d("ZKConfig", "过期时间为0");
											curRefreshTime=result;
										}
										else {
											Log.d("ZKConfig", "过期时间不为0:"+temptime);
											curRefreshTime=temptime;
										}
									}
								}

								eventJSON = data.optJSONObject("event");
								if(eventJSON!=null) {
									JSONObject first_login_obj= eventJSON.optJSONObject("first_login");
									if(first_login_obj!=null) {
										boolean show = first_login_obj.optBoolean("show");
										// The first-login page opens only when the server flag is
										// set and isLocalShow has not yet recorded first_login in
										// this window.
										if (show&&isLocalShow("first_login")) {
											int stage = first_login_obj.optInt("stage");
											show(stage);
										}
									}
								}

							}
						}
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		});

	}

	public static void show(int stage){
		final Activity activity = softReference.get();
		if(activity!=null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					start(activity, url,stage);
				}
			});

		}
	}

	/**
	 * Runs on the UI thread via show; shows a fresh dialog loading the configured url with the
	 * stage appended as curlevel.
	 */
	private static void start(Activity activity, String url,int stage) {

		// Several queued show calls run one after another; only the first opens a dialog while it
		// stays open.
		if(isOpen)
			return;

		dialogFragment=new TempDialogFragment();

		dialogFragment.setContext(activity);
		// The stage is added as a query parameter: stage 4 turns url into url?curlevel=4, or adds
		// &curlevel=4 if a query already exists.
		Uri.Builder builder= Uri.parse(url).buildUpon();
		builder.appendQueryParameter("curlevel",""+stage);
		dialogFragment.setUrl(builder.toString());
		dialogFragment.show(activity.getFragmentManager(),"configDialog");
		Log.d("ZKConfig","start:"+builder.toString()+"stage:"+stage);
		Map<String, Object> map = new HashMap<>();
		map.put("level",stage);
		isOpen=true;

	}

	/**
	 * Returns true when the event under key may show now, recording it so it shows once per
	 * window.
	 */
	private static Boolean isLocalShow(String key){
		if(softReference.get()==null)
			return false;

		long refreshTime = PreferenceUtil.getLong(softReference.get(), pfkey);
		long currentTime = System.currentTimeMillis() / 1000;

		boolean isshow = PreferenceUtil.getBoolean(softReference.get(), key);

		// Before the deadline the key is marked as shown; after it, the stored flag is ignored and
		// the event may show every time.
		if(currentTime< curRefreshTime) {
			PreferenceUtil.putBoolean(softReference.get(), key, true);
		}else {
			isshow=false;
		}
		Log.d("ZKConfig", "是否刷新 isLocalShow:"+!isshow);
		Log.d("ZKConfig", "currentTime:"+currentTime);
		Log.d("ZKConfig", "newestRefreshTime:"+refreshTime);
		Log.d("ZKConfig", "currentRefreshTime:"+curRefreshTime);
		// Trace before the deadline: stored flag false gives true, and the next call finds true
		// and gives false. refreshTime is only logged.
		return !isshow;
	}


	/**
	 * Walks levels from the current one down to lastLevel + 1, checking the level_up_N event for
	 * each; a role at level 1 uses create_role instead.
	 */
	public static void roleJump( RoleInfo info) {
		// Example: lastLevel 0 and role level 3 checks level_up_3, level_up_2, then level_up_1.
		for (int i = info.getRoleLevel(); i >lastLevel; i--) {
			String key="level_up_"+i;
			Log.d("ZKConfig", "角色处理："+key);
			// A key already shown in this window stops the walk and leaves lastLevel unchanged, so
			// the same levels are revisited next call.
			if(!isLocalShow(key))
				return;

			// Tests the role's level, not i, so create_role applies only while the role itself is
			// level 1.
			if(info.getRoleLevel()==1){

				if(eventJSON!=null) {
					Log.d("ZKConfig", "创建角色跳转 eventJSON");
					JSONObject create_role_obj= eventJSON.optJSONObject("create_role");
					if(create_role_obj!=null) {

						Log.d("ZKConfig", "创建角色跳转 create_role_obj");

						Boolean show = create_role_obj.optBoolean("show");
						if (show) {

							Log.d("ZKConfig", "创建角色跳转 show");

							int stage = create_role_obj.optInt("stage");
							show(stage);
						}
					}
				}
			}
			else{

				if(eventJSON!=null) {

					JSONObject role_level_up_obj= eventJSON.optJSONObject(key);

					Log.d("ZKConfig", "角色升级跳转 "+key);

					if(role_level_up_obj!=null) {

						Log.d("ZKConfig", "角色升级跳转 create_role_obj");

						Boolean show = role_level_up_obj.optBoolean("show");
						if (show) {

							Log.d("ZKConfig", "角色升级跳转 show");

							int stage = role_level_up_obj.optInt("stage");
							show(stage);
						}
					}
					else {
						Log.d("ZKConfig", "没有这个等级 "+eventJSON.toString());
					}
				}
			}
		}
		// Reached only when no key stopped the loop.
		lastLevel = info.getRoleLevel();

	}

	private static String getMetaData(Context mContext, String metaKey) {
		String metaValue = null;
		if (mContext == null) {
			return null;
		}
		ApplicationInfo ai;
		try {
			ai = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Union","sdkinfo getMetaData catch exception, error message:" + e.getMessage());
			e.printStackTrace();
			return null;
		}
		if (null != ai.metaData) {
			// String.valueOf turns a missing key into the string "null" and an integer value into
			// its digits.
			metaValue = String.valueOf(ai.metaData.get(metaKey));
		}else {
			Log.e("Union","sdkinfo metaData is null");
		}
		return metaValue;
	}

	/**
	 * Calls a JavaScript function in webView with map as a JSON argument; the WebView's context
	 * must be an Activity.
	 */
	public static void returnjs(final WebView webView, final String jsStr, final Map map){
		final Context context=webView.getContext();
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Gson gson=new Gson();
				String mapstr=gson.toJson(map);
				// Example: jsStr "onLevel" and map {level=3} give onLevel({"level":3}).
				String result=jsStr+"("+mapstr+")";
				Log.d("postMessage", result.toString());
				// evaluateJavascript needs API 19; older releases run the same script through a
				// javascript: url.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					webView.evaluateJavascript("javascript:" + result, null);
				} else {
					webView.loadUrl("javascript:" + result );
				}
			}
		});
	}
}
