/*
 * Implements the JavaScript bridge that the game page calls: most entry points take a JSON string
 * whose callback field names a page function. They run the matching H5GameActivity.channelAPI
 * action on the activity's UI thread and answer through onCallback, which posts a javascript: URL
 * carrying a state/msg/data object. mWebView, set through setWebView, serves both as the source of
 * the activity and as the route for results. getSdkInfo and getSign instead return their answer
 * directly.
 */
package com.galratro.h5shellsdk;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.utils.EncryptUtil;
import com.galratro.core.utils.MapUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.h5shellsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.zk.chameleon.channel.Constants;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;

/**
 * webView与js交互实现类, 实现所有方法
 * <p/>
 */
public class H5GameJsImpl extends H5GameJsInterface {

    /**
     * Blocks the calling thread, polling every 100 ms, until H5GameActivity.isInit leaves 0; 1
     * reports state 1 and 2 reports state 0 to the page callback, while any other value ends the
     * call without a callback.
     */
    @Override
    @JavascriptInterface
    public void sdkInit(final String data) {
        LogUtil.d("h5 init " + H5GameActivity.isInit);
        LogUtil.d("h5 init Params = " + data);
        while (H5GameActivity.isInit == 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (H5GameActivity.isInit == 1) {
            LogUtil.d("h5 init 成功");
            onCallback(getCallback(data), makeCallbackParams(1, null));
        } else if (H5GameActivity.isInit == 2) {
            LogUtil.d("h5 init 失败");
            onCallback(getCallback(data), makeCallbackParams(0, null));
        }
    }

    /**
     * Returns the JSON text straight to the page, with ad_id, app_id and sdk_version taken from
     * SdkInfo; if a put fails, the fields after it are left out.
     */
    @Override
    @JavascriptInterface
    public String getSdkInfo() {
        LogUtil.d("h5 getSdkInfo");
        JSONObject json = new JSONObject();
        try {
            json.put("ad_id", SdkInfo.getInstance().getUnionChannel());
            json.put("app_id", SdkInfo.getInstance().getAppId());
            json.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("getSdkInfo = " + json.toString());
        return json.toString();
    }

    /**
     * Builds a signature from every top-level field of data as a key=value pair. The pairs are
     * ordered with MapUtil.sortMapByKey, joined with &, followed by the server secret with no
     * separator, and MD5-hashed. E.g. entries a=1 then b=x hash a=1&b=x plus the secret. Malformed
     * JSON keeps only the fields read before the error; empty input hashes the secret alone.
     */
    @Override
    @JavascriptInterface
    public String getSign(String data) {
        LogUtil.d("h5 getSign");
        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = json.getString(key);
                params.put(key, value);
            }
        } catch (JSONException e) {
            LogUtil.e("h5 getSign is error" + e.getMessage());
            e.printStackTrace();
        }
        Map<String, Object> sortParams = MapUtil.sortMapByKey(params);
        StringBuilder builder = new StringBuilder("");
        for (Map.Entry<String, Object> entry : sortParams.entrySet()) {
            builder.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        // drop the trailing '&'
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append(SdkInfo.getInstance().getUnionServerSecret());
        return EncryptUtil.md5(builder.toString());
    }

    /**
     * Starts the channel login on the UI thread; success passes the channel's JSON result as data,
     * and any other status reports state 0 with empty data. The account listener lets a logout
     * started on the channel side call window.zkH5gameFloatLogout() on the page.
     */
    @Override
    @JavascriptInterface
    public void login(final String data) {
        LogUtil.d("h5 login Params = " + data);
        ((Activity)mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5GameActivity.channelAPI.login((Activity) mWebView.getContext(), new IDispatcherCb() {
                    @Override
                    public void onFinished(int status, JSONObject jsonObject) {
                        if (Constants.ErrorCode.STATUS_OK == status) {//成功
                            LogUtil.d("h5 login 成功");
                            onCallback(getCallback(data), makeCallbackParams(1, jsonObject));
                        } else {
                            LogUtil.d("h5 login 失败");
                            onCallback(getCallback(data), makeCallbackParams(0, null));
                        }
                    }
                }, new IAccountActionListener() {
                    @Override
                    public void onAccountLogout() {
                        LogUtil.d("h5 onAccountLogout");
                        onCallback("window.zkH5gameFloatLogout", "");
                    }
                });
            }
        });
    }

    /**
     * Same flow as login, but success is status 22 instead of STATUS_OK, and no data is passed
     * either way.
     */
    @Override
    @JavascriptInterface
    public void logout(final String data) {
        LogUtil.d("h5 logout Params = " + data);
        ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5GameActivity.channelAPI.logout((Activity) mWebView.getContext(), new IDispatcherCb() {
                    @Override
                    public void onFinished(int status, JSONObject jsonObject) {
                        if (22 == status) {//成功
                            LogUtil.d("h5 logout 成功");
                            onCallback(getCallback(data), makeCallbackParams(1, null));
                        } else {
                            LogUtil.d("h5 logout 失败");
                            onCallback(getCallback(data), makeCallbackParams(0, null));
                        }
                    }
                });
            }
        });
    }

    /**
     * Passes the page's login response text unchanged to H5GameActivity.onLoginRsp on the UI
     * thread.
     */
    @Override
    @JavascriptInterface
    public void onLoginRsp(final String data) {
        LogUtil.d("h5 onLoginRsp = " + data);
        ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                H5GameActivity.onLoginRsp(data);
            }
        });
    }

    /**
     * Unlike the other calls, pay reads each order field itself with optString/optInt, so a
     * missing field becomes an empty string or 0 instead of failing, and it takes the page
     * function name from the same object. Null or empty data only logs an error, and malformed
     * JSON logs and returns without calling the channel or the page.
     */
    @Override
    @JavascriptInterface
    public void pay(final String data) {
        LogUtil.d("h5 buy Params = " + data);
        if (data != null && data.length() != 0) {
            try {
                JSONObject json = new JSONObject(data);
                final String out_trade_no = json.optString("out_trade_no");
                final int total_charge = json.optInt("total_charge");
                final String callback_url = json.optString("callback_url");
                final String product_id = json.optString("product_id");
                final String product_name = json.optString("product_name");
                final String product_desc = json.optString("product_desc");
                final int product_amount = json.optInt("product_amount");
                final String server_id = json.optString("server_id");
                final String role_id = json.optString("role_id");
                final String role_name = json.optString("role_name");
                final String extend = json.optString("extend");
                final String callback = json.optString("callback");
                ((Activity)mWebView.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        H5GameActivity.channelAPI.buy((Activity)mWebView.getContext(),out_trade_no,total_charge,callback_url,product_id,product_name,product_amount,product_desc,role_id,role_name,server_id,extend,new IDispatcherCb() {
                            @Override
                            public void onFinished(int status, JSONObject jsonObject) {
                                if (Constants.ErrorCode.STATUS_OK == status) {//成功
                                    LogUtil.d("h5 buy 成功");
                                    onCallback(callback, makeCallbackParams(1, null));
                                } else {
                                    LogUtil.d("h5 buy 失败");
                                    onCallback(callback, makeCallbackParams(0, null));
                                }
                            }
                        });
                    }
                });
                return;
            } catch (JSONException e) {
                LogUtil.e("h5 buy get json Params is error");
                e.printStackTrace();
            }
            return;
        }
        LogUtil.e("h5 buy Params is null ");
    }

    /**
     * Both upload hooks accept calls from the page but do nothing with the data.
     */
    @Override
    @JavascriptInterface
    public void uploadUserData(String data) {

    }

    @Override
    @JavascriptInterface
    public void uploadBuyData(String data) {

    }

    /**
     * Finishes the activity only when finishGame is true, storing zkfinishgame=true in preferences
     * before finish; otherwise the call only logs.
     */
    @Override
    @JavascriptInterface
    public void exit() {
        LogUtil.d("exit");
        final Activity activity = (Activity) mWebView.getContext();
        if (activity != null && finishGame) {
            LogUtil.d("exit success");
            PreferenceUtil.putBoolean(activity, "zkfinishgame", true);
            activity.finish();
            return;
        }
    }

    /**
     * Exposed to the page; prints the given HTML to standard output.
     */
    @JavascriptInterface
    public void getHtmlContent(String html) {
        System.out.println("====>html=" + html);
    }

    private String getParams(String data) {
        try {
            return new JSONObject(data).getString("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the callback field of data, or null when data is not JSON or lacks that field.
     */
    private String getCallback(String data) {
        try {
            return new JSONObject(data).getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the object passed to page callbacks, e.g. state 1 with null data gives
     * {"state":1,"msg":"success","data":"{}"}, where data is the string "{}" and not an object; a
     * non-null JSONObject is nested as an object, and any state other than 0 counts as success.
     */
    private String makeCallbackParams(int state, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("state", state);
            result.put("msg", state != 0 ? "success" : "fail");
            result.put("data", data == null ? "{}" : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.d("callbackParams = " + result);
        return result.toString();
    }

    /**
     * Uses mWebView.post so loadUrl runs on the view's thread even when channel callbacks arrive
     * on another one; e.g. method f with params {"state":0} loads javascript:f({"state":0}).
     */
    private void onCallback(final String method, final String params) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("js callback method = " + method + ", params = " + params);
                mWebView.loadUrl("javascript:" + method + "(" + params + ")");
            }
        });
    }
}
