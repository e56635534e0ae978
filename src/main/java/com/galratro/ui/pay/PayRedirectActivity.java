/*
 * Opens the payment address from the H5_PAY_URL extra. http and https pages load in a WebView,
 * while any other scheme is handed to the system as an ACTION_VIEW intent, after which the screen
 * closes. An empty address shows a toast and closes before the WebView exists, which is why later
 * methods check webView for null.
 */
package com.galratro.ui.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;

/**
 * H5 支付页：加载下单返回的支付地址，支付宝、微信等 App 的链接交给系统打开。
 * 关闭后回到支付界面，由支付界面向服务端查询订单状态
 */
public class PayRedirectActivity extends Activity {

    public static final String H5_PAY_URL = "h5_pay_url";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(H5_PAY_URL);
        LogUtil.d("PayRedirectActivity h5_pay_url = " + url);
        if (TextUtils.isEmpty(url)) {
            UiUtil.showShortToast(this, "支付地址错误，请重试");
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for app links stops the WebView from loading them, and false lets
                // it load web pages itself.
                return openApp(url);
            }
        });
        setContentView(webView);
        // The initial address may itself be an app link, in which case nothing is loaded.
        if (!openApp(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 非 http(s) 链接（alipays://、weixin:// 等）用对应 App 打开
     */
    private boolean openApp(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // A missing handler only shows a toast, and the screen still finishes below.
            UiUtil.showShortToast(this, "未安装对应的支付应用");
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
