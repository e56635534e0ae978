/*
 * Bridge for a payment page hosted in PayActivity. The page can read device, payment and user data
 * as Gson JSON and drive the activity to pay, show the quit dialog or finish. setWebView must run
 * before any call that reaches the activity.
 */
package com.galratro.ui.Js;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.server.pay.PayManager;
import com.galratro.core.utils.LogUtil;
import com.welrilio.union.res.BaseWebView;
import com.galratro.ui.pay.PayActivity;

public class PayJsInterface implements JsInterface {

    public static final String INTERFACE_NAME = "UnionSDK";
    /**
     * Its context must be a PayActivity; the activity calls below cast it and fail otherwise.
     */
    private BaseWebView mWebView;

    @JavascriptInterface
    public void invokePayType(int type, String extra) {
        LogUtil.i("PayJsInterface JS 调起  invokePayType  type: " + type + ", extra: " + extra);
        PayActivity payActivity = (PayActivity) mWebView.getContext();
        payActivity.pay(type, extra);
    }

    @JavascriptInterface
    public void showPayQuitDialog() {
        LogUtil.i("PayJsInterface JS 调起 showPayQuitDialog");
        PayActivity payActivity = (PayActivity) mWebView.getContext();
        payActivity.showDialog();

    }

    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.i("PayJsInterface JS 调起 getDeviceInfo");
        // Each getter serializes the current value with Gson and returns it as the page's JSON, so
        // a null value gives "null".
        String json = new Gson().toJson(DeviceInfo.getInstance().getExtraData());
        LogUtil.i("getDeviceInfo =  " + json);
        return json;
    }

    @JavascriptInterface
    public String getPaymentInfo() {
        LogUtil.i("PayJsInterface JS 调起 getPaymentInfo");
        String json = new Gson().toJson(PayManager.getInstance().getPaymentInfo());
        LogUtil.i("getPaymentInfo =  " + json);
        return json;
    }

    @JavascriptInterface
    public String getUserInfo() {
        LogUtil.i("PayJsInterface JS 调起 getUserInfo");
        String json = new Gson().toJson(PayManager.getInstance().getUnionUserInfo());
        LogUtil.i("getUserInfo =  " + json);
        return json;
    }

    @JavascriptInterface
    public void backToGame() {
        LogUtil.i("PayJsInterface JS 调起 backToGame");
        PayActivity payActivity = (PayActivity) mWebView.getContext();
        payActivity.finish();
    }

    @JavascriptInterface
    public void uploadData(String event) {
        // Logs the call and does nothing with the event.
        LogUtil.i("PayJsInterface JS 调起 uploadData");
    }

    @Override
    public void setWebView(BaseWebView webView) {
        mWebView = webView;
    }

}
