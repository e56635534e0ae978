/*
 * Sends account requests to the server through HttpUtil and turns each reply into a callback. post
 * is the shared path: it reads the body, parses JSON, checks the HTTP status and the "ret" field,
 * and calls onSuccess with the "data" object or onFailure with a message. login builds on post and
 * maps the data fields into a LoginResponse, and other helpers such as RedPackageHttpHelper and
 * AccountManager call post directly.
 */
package com.galratro.core.httpServer;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号相关请求：登录、注册、手机、密码、实名、用户中心
 */
public class AccountHttpHelper {

    public static final String URL_LOGIN = "https://napi.gamesdk.example/user/v1.0/login";

    private AccountHttpHelper() {

    }

    private static AccountHttpHelper sInstance;

    public static AccountHttpHelper getInstance() {
        if (sInstance == null) {
            synchronized (AccountHttpHelper.class) {
                if (sInstance == null) {
                    sInstance = new AccountHttpHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 账号登录，返回授权码
     */
    public void login(Map<String, Object> values, final UnionCallBack<LoginResponse> unionCallBack) {
        login(URL_LOGIN, values, unionCallBack);
    }

    /**
     * 登录类请求（账号、手机、第三方），返回授权码与账号信息
     */
    public void login(String url, Map<String, Object> values, final UnionCallBack<LoginResponse> unionCallBack) {
        // optString gives "" for a missing field, so each LoginResponse field is a non-null
        // string, empty when the server left it out.
        post(url, values, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                LoginResponse loginResponse = new LoginResponse();
                loginResponse.setAuthorizeCode(data.optString("authorize_code"));
                loginResponse.setUnionUserAccount(data.optString("user_name"));
                loginResponse.setLoginToken(data.optString("login_token"));
                loginResponse.setNickName(data.optString("nick_name"));
                unionCallBack.onSuccess(loginResponse);
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onFailure(msg);
            }
        });
    }

    /**
     * 请求成功（ret == 1）回调 data，失败回调服务端的 msg
     */
    public void post(final String url, Map<String, Object> values, final UnionCallBack<JSONObject> unionCallBack) {
        HttpUtil.getInstance().post(url, values, new Callback() {
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for both the log line
                // and JSON parsing.
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    // A failed body read takes the same path as a network failure and reports the
                    // same message.
                    onFailure(call, e);
                    return;
                }
                LogUtil.d(url + " response body = " + body);
                JSONObject obj;
                try {
                    obj = new JSONObject(body);
                } catch (JSONException e) {
                    // A body that is not JSON with status 200 means the server answered with
                    // something unexpected, so a busy message is shown; with any other status it
                    // is treated as a network error.
                    unionCallBack.onFailure(response.code() == 200 ? "服务器太过火爆，请稍后再试～" : "网络错误～");
                    return;
                }
                // Success needs both HTTP 200 and a "ret" of 1; optInt reads a missing "ret" as 0,
                // which counts as failure.
                if (response.code() == 200 && obj.optInt("ret") == 1) {
                    JSONObject data = obj.optJSONObject("data");
                    // A missing or non-object "data" becomes an empty JSONObject, so onSuccess is
                    // never given null.
                    unionCallBack.onSuccess(data == null ? new JSONObject() : data);
                } else {
                    // The fallback is used only when the body has no "msg" key.
                    unionCallBack.onFailure(obj.optString("msg", "网络错误～"));
                }
            }
        });
    }
}
