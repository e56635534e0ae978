/*
 * Lazily created singleton whose post hands url, params and callback unchanged to the core
 * module's HttpUtil; it keeps no state besides the instance.
 */
package com.zk.chameleon.channel.config;

import java.util.Map;

import okhttp3.Callback;

/**
 * 网络请求，交给核心模块的 HttpUtil（表单 POST，回调在 OkHttp 线程）
 */
public class HttpUtil {

	private static HttpUtil sInstance;

	public static HttpUtil getInstance() {
		if (sInstance == null) {
			sInstance = new HttpUtil();
		}
		return sInstance;
	}

	public void post(String url, Map<String, Object> params, Callback callback) {
		com.galratro.core.utils.HttpUtil.getInstance().post(url, params, callback);
	}
}
