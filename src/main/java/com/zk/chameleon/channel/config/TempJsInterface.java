/*
 * Receives JSON messages from page script: a name plus an optional data object. Only
 * little_game_init has an effect, storing its callback name; other names are ignored.
 */
package com.zk.chameleon.channel.config;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class TempJsInterface {

	private final Context mContext;
	private final WebView mWebview;
	
	/**
	 * Empty until a little_game_init message supplies data.callback.
	 */
	public String LevelCallBack="";

	public TempJsInterface(Context mContext, WebView mWebview) {
		this.mContext = mContext;
		this.mWebview = mWebview;
	}
	
	@JavascriptInterface
	public void postMessage(String message) {
		JSONObject jsonObject=null;
		try{
			jsonObject=new JSONObject(message);
		}catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		Log.d("postMessage", "invoke");

		String name = jsonObject.optString("name");
		JSONObject data = jsonObject
				.optJSONObject("data");
		if (data == null) {
			data = new JSONObject();
		}
		int result=data.optInt("result");
		String callback=data.optString("callback");

		Log.d("postMessage", name);
		Log.d("postMessage", jsonObject.toString());
		// optString returns "" for a missing name, so the switch never sees null.
		switch (name) {

			case "little_game_init":
				LevelCallBack=callback;
				Log.d("postMessage", "setLevelcallBack");
				break;
			case "little_game_finish":
				break;
		}
	}

}
