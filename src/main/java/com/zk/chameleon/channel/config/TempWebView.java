/*
 * Hosts an H5 mini game in a WebView with JavaScript and DOM storage enabled. Messages the page
 * posts through the bridge registered as ZKNSDK are parsed in onMessage. onMessage then reposts
 * its work to the view's UI thread with post, so the reply to the page and the setCallBack
 * listener both run there.
 */
package com.zk.chameleon.channel.config;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 内嵌H5小游戏页面，TempJsInterface 为其 JS 桥：
 * little_game_init 时把当前关卡(curlevel)回传给页面的回调，little_game_finish 时经 callBack 关闭弹窗
 */
public class TempWebView extends WebView {

	private UnionCallBack callBack;

	public TempWebView(Context context) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());
		// The anonymous subclass lets TempJsInterface handle each message first, then passes its
		// LevelCallBack value on as the name used to answer little_game_init.
		addJavascriptInterface(new TempJsInterface(context, this) {
			@JavascriptInterface
			@Override
			public void postMessage(String message) {
				super.postMessage(message);
				onMessage(message, LevelCallBack);
			}
		}, "ZKNSDK");
	}

	public void setCallBack(UnionCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * A message that is not valid JSON is dropped without a reply. A missing name becomes an empty
	 * string and matches neither branch, and a missing data object reaches callBack as null.
	 */
	private void onMessage(String message, final String levelCallBack) {
		final JSONObject data;
		final String name;
		try {
			JSONObject jsonObject = new JSONObject(message);
			name = jsonObject.optString("name");
			data = jsonObject.optJSONObject("data");
		} catch (Exception e) {
			return;
		}
		// JS 桥的调用不在主线程，回到主线程处理
		post(new Runnable() {
			@Override
			public void run() {
				if ("little_game_init".equals(name)) {
					// A missing URL or a missing curlevel parameter gives level 0; a page loaded
					// with ?curlevel=3 is answered with level 3.
					String level = getUrl() == null ? null : Uri.parse(getUrl()).getQueryParameter("curlevel");
					Map<String, Object> map = new HashMap<>();
					map.put("level", level == null ? 0 : Integer.parseInt(level));
					ConfigUtil.returnjs(TempWebView.this, levelCallBack, map);
				} else if ("little_game_finish".equals(name) && callBack != null) {
					Log.d("ZKConfig", "little_game_finish");
					callBack.onSuccess(data);
				}
			}
		});
	}
}
