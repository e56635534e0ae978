/*
 * Sets up an X5 web view for the H5 game: both constructors log which engine backs it and call
 * initSetting. initSetting attaches a new H5GameJsImpl bridge, enables JavaScript, cookies, DOM
 * storage, app cache and database storage, and turns off scrolling. The context must be an
 * Activity, because its intent supplies the finfish extra (default true) that becomes the bridge's
 * finishGame.
 */
package com.galratro.h5shellsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.galratro.h5shellsdk.utils.LogUtil;

/**
 * h5游戏Webview
 * <p/>
 */
public class H5GameWebview extends WebView {

    public H5GameWebview(Context context) {
        super(context);

        // getX5WebViewExtension is non-null only when the X5 core is loaded; otherwise the system
        // web view is in use.
        if (null != this.getX5WebViewExtension()) {
            LogUtil.d("X5");
        } else {
            LogUtil.d("webview");
        }

        initSetting(context);
    }

    public H5GameWebview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        if (null != this.getX5WebViewExtension()) {
            LogUtil.d("X5");
        } else {
            LogUtil.d("webview");
        }

        initSetting(context);
    }

    private void initSetting(Context context) {
        H5GameJsInterface jsInterface = new H5GameJsImpl();
        // The bridge needs this view before the page can call it, because every result is
        // delivered through it.
        jsInterface.setWebView(this);
        Boolean finishGame = ((Activity)context).getIntent().getBooleanExtra("finfish", true);
        jsInterface.setFinishGame(finishGame);
        LogUtil.d("finfish:"+finishGame);
        this.addJavascriptInterface(jsInterface, H5GameJsInterface.INTERFACE_NAME);
        WebSettings webSettings = this.getSettings();
        webSettings.setAppCacheEnabled(true);

        //启用cookie
        CookieManager.getInstance().setAcceptCookie(true);
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //开启dom storage
        webSettings.setDomStorageEnabled(true);
        //设置缓存
        webSettings.setAppCachePath(this.getContext().getFilesDir().getAbsolutePath() + "cache/");
        // 200 × 1024 × 1024 = 209,715,200 bytes, i.e. 200 MB of app cache.
        webSettings.setAppCacheMaxSize(200 * 1024 * 1024);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabasePath(this.getContext().getFilesDir().getAbsolutePath() + "db/");
        webSettings.setDatabaseEnabled(true);

        this.setWebViewClient(new WebViewClient());
        this.setWebChromeClient(new WebChromeClient());
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setScrollContainer(false);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Remote debugging of web content is turned on through the system WebView class, only for
        // apps flagged debuggable and only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            if (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE))
                android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }

        // From Lollipop on, HTTPS pages may not load plain-HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
}
