package com.galratro.ui.Js;

import com.galratro.ui.base.BaseWebView;

public class AccountJsInterface implements JsInterface {
    public static final String INTERFACE_NAME = "UnionSDK";
    private BaseWebView mWebView;

    @Override
    public void setWebView(BaseWebView mWebView) {
        this.mWebView = mWebView;
    }

}
