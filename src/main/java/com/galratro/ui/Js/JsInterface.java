/*
 * Contract for page bridges that need the BaseWebView they are attached to.
 */
package com.galratro.ui.Js;

import com.welrilio.union.res.BaseWebView;

public interface JsInterface {
    void setWebView(BaseWebView webView);
}
