package com.galratro.ui.Js;

import com.galratro.ui.base.BaseWebView;

public interface JsInterface {
    void setWebView(BaseWebView webView);
}
