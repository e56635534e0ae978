/*
 * Defines the bridge contract that page JavaScript sees under INTERFACE_NAME; setWebView must be
 * called before any bridge method because results go back through mWebView, and finishGame, true
 * unless changed, decides whether exit closes the activity.
 */
package com.galratro.h5shellsdk;

import com.tencent.smtt.sdk.WebView;

/**
 * webView与js交互接口
 * <p/>
 */
public abstract class H5GameJsInterface {

    public static final String INTERFACE_NAME = "ZKh5game";

    protected WebView mWebView;
    public Boolean finishGame = true;

    public void setFinishGame(Boolean finish){
        finishGame = finish;
    }

    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    public abstract void sdkInit(String data);

    public abstract String getSdkInfo();

    public abstract String getSign(String data);

    public abstract void login(String callback);

    public abstract void logout(String callback);

    public abstract void onLoginRsp(String data);

    public abstract void pay(String callback);

    public abstract void uploadUserData(String data);

    public abstract void uploadBuyData(String data);

    public abstract void exit();
}
