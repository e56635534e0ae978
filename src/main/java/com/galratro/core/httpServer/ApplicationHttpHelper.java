/*
 * Posts request maps to two app-init endpoints, one for the user-agreement prompt and one for an
 * update check, and turns each reply into a single call on the caller's UnionCallBack. Both
 * methods follow the same path. A transport failure, an unreadable body or a non-200 status
 * becomes onFailure with the network-error text. A 200 body is parsed as JSON, and its ret field
 * decides between onSuccess and onFailure with the server's msg. The class holds no state beyond
 * its lazily created singleton.
 */
package com.galratro.core.httpServer;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationHttpHelper {

    private ApplicationHttpHelper() {

    }

    private static ApplicationHttpHelper sInstance;

    /**
     * Double-checked locking: the unlocked null test skips the monitor once the instance exists,
     * and the second test inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static ApplicationHttpHelper getInstance() {
        if (sInstance == null) {
            synchronized (ApplicationHttpHelper.class) {
                if (sInstance == null) {
                    sInstance = new ApplicationHttpHelper();
                }
            }
        }
        return sInstance;
    }



    /**
     * 提示协议
     * @param values
     */
    public void alertProtocolUrl(Map<String,Object> values, final UnionCallBack unionCallBack){
        String applicationAlertPrtocolUrl = "https://napi.gamesdk.example/pilot/appinit/user_agreement";
        HttpUtil.getInstance().post(applicationAlertPrtocolUrl,values, new Callback() {
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("alertProtocolUrl response = " + response.toString());
                String body;
                try {
                    // The body is read before the status check, so non-200 bodies are logged too.
                    // A read failure is routed through onFailure, so the caller sees the same
                    // network-error message as for a transport failure.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                LogUtil.d("alertProtocolUrl response body = " + body);

                if (response.code() == 200) {
                    try {
                        JSONObject obj = new JSONObject(body);
                        // getInt throws JSONException when ret is absent or not numeric. That
                        // lands in the catch below with the server-busy message, just as a body
                        // that is not JSON at all does.
                        int ret = obj.getInt("ret");
                        if(ret == 1){
                            JSONObject resultJsonObj = obj.optJSONObject("data");
                            // type stays 0 when data is absent, and optInt also yields 0 when data
                            // has no type field, so the caller cannot tell those cases from a real
                            // type of 0.
                            int type = 0;
                            if(resultJsonObj != null){
                                type = resultJsonObj.optInt("type");
                            }
                            unionCallBack.onSuccess(type);
                        } else {
                            // optString returns an empty string when msg is missing, so a failure
                            // may carry an empty message.
                            unionCallBack.onFailure(obj.optString("msg"));
                        }
                    } catch (JSONException e) {
                        unionCallBack.onFailure("服务器太过火爆，请稍后再试～");
                    }
                } else {
                    unionCallBack.onFailure("网络错误～");
                }
            }
        });
    }


    /**
     * 检查应用更新
     * @param values
     * @param unionCallBack
     */
    public void updateApplication(Map<String,Object> values, final UnionCallBack unionCallBack){
        LogUtil.d("invokeFristProtocol10");
        String applicationUpdateUrl = " https://napi.gamesdk.example/pilot/appinit/update";
        HttpUtil.getInstance().post(applicationUpdateUrl,values, new Callback() {
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
                unionCallBack.onFailure("网络错误～");
            }

            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("updateApplication response = " + response.toString());
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                LogUtil.d("updateApplication response body = " + body);

                if (response.code() == 200) {
                    try {
                        JSONObject obj = new JSONObject(body);
                        int ret = obj.getInt("ret");
                        if(ret == 1){
                            // A missing data field is replaced by an empty JSONObject, so
                            // onSuccess here never receives null.
                            JSONObject resultJsonObj = obj.optJSONObject("data");
                            if(resultJsonObj != null){
                                unionCallBack.onSuccess(resultJsonObj);
                            } else {
                                unionCallBack.onSuccess(new JSONObject());
                            }
                        } else {
                            unionCallBack.onFailure(obj.optString("msg"));
                        }
                    } catch (JSONException e) {
                        unionCallBack.onFailure("服务器太过火爆，请稍后再试～");
                    }
                } else {
                    unionCallBack.onFailure("网络错误～");
                }
            }
        });
    }

}
