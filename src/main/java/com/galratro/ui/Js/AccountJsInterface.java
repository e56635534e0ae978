/*
 * Page bridge that only stores the BaseWebView it is given and exposes no page methods.
 */
package com.galratro.ui.Js;

import com.welrilio.union.res.BaseWebView;

/**
 * Shares its INTERFACE_NAME with PayJsInterface, so a web view can register only one of the two
 * under that name.
 */
public class AccountJsInterface implements JsInterface {
    public static final String INTERFACE_NAME = "UnionSDK";
    private BaseWebView mWebView;

    @Override
    public void setWebView(BaseWebView mWebView) {
        this.mWebView = mWebView;
    }

}
