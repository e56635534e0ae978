/*
 * Sends form-encoded POST requests through one lazily created OkHttp client with 10-second connect
 * and read timeouts. Each URL first passes through serverUrl, and the call is queued
 * asynchronously, so post returns before any response arrives.
 */
package com.galratro.core.utils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络请求（表单 POST，回调在 OkHttp 线程）。
 * 设置系统属性 zk.server（如 http://127.0.0.1:8099）时，所有请求发往该地址，保留路径与参数。
 */
public class HttpUtil {

    private static HttpUtil sInstance;
    private final OkHttpClient client;

    private HttpUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static HttpUtil getInstance() {
        if (sInstance == null) {
            synchronized (HttpUtil.class) {
                if (sInstance == null) {
                    sInstance = new HttpUtil();
                }
            }
        }
        return sInstance;
    }

    /** 按 zk.server 设置改写地址的协议、主机与端口 */
    public static String serverUrl(String url) {
        String server = System.getProperty("zk.server");
        HttpUrl httpUrl = HttpUrl.parse(url.trim());
        // A missing or empty property, or a URL that either side cannot parse, leaves the trimmed
        // URL unchanged. Example: an https URL on the default port, with zk.server set to an http
        // host on port 8099, keeps its path and query but switches to http, that host and port
        // 8099.
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (httpUrl == null || target == null) {
            return url.trim();
        }
        return httpUrl.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    public void post(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Null values are skipped instead of being sent as the text null; other values go
                // through String.valueOf, so the integer 10 is sent as 10.
                if (param.getValue() != null) {
                    body.add(param.getKey(), String.valueOf(param.getValue()));
                }
            }
        }
        Request request = new Request.Builder().url(serverUrl(url)).post(body.build()).build();
        LogUtil.d("post " + request.url() + " " + params);
        client.newCall(request).enqueue(callback);
    }
}
