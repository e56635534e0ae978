/*
 * A WebView set up for a JavaScript page: cache off, cookies and JavaScript on, text zoom fixed,
 * mixed content blocked and SSL errors cancelled. A bridge class is loaded by name through
 * reflection. When it loads, it is given this view and exposed to page scripts as "ZKNSDK", and
 * its turnImageSelectLocal method serves the page's file chooser. The chrome client stores the
 * page's upload callback, and openImageChooserActivity asks the bridge for an image; the result or
 * cancelChooser then answers that callback and clears it. Page-finished events tell the listener
 * whether the URL has a query string.
 */
package com.welrilio.union.res;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;

public class BaseWebView extends WebView {
    private Context mContext;

    /**
     * The reflected turnImageSelectLocal(int, UrlCallBack); null when the bridge class failed to
     * load.
     */
    private Method imageMethod;

    private Object jsInterface;

    /**
     * The single-Uri callback is filled by the openFileChooser overloads, the array callback by
     * onShowFileChooser.
     */
    ValueCallback<Uri> uploadMessage;
    ValueCallback<Uri[]> uploadMessageAboveL;

    private ItemChangeListener listener;

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    public BaseWebView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setAppCacheEnabled(true);
        // Every load goes to the network rather than the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        try {
            // Any failure here, such as the class being absent, is caught and leaves jsInterface
            // and imageMethod null, so the page gets no ZKNSDK object and file choosers are
            // cancelled at once.
            Class clz = Class.forName("com.galratro.ui.Js.CommonJsInterface");
            jsInterface = clz.newInstance();
            Method setWebViewMethod = clz.getMethod("setWebView", WebView.class);
            imageMethod = clz.getMethod("turnImageSelectLocal", int.class, UrlCallBack.class);
            // The bridge gets this view before it is exposed to page scripts.
            setWebViewMethod.invoke(jsInterface, this);
            addJavascriptInterface(jsInterface, "ZKNSDK");
            Log.d("Union", "refect success");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Union", "refect error");
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.d("onPageFinished", url);
                if (listener != null) {
                    // The listener gets 1 for a URL with a query string and 0 without; for
                    // example, a page ending in "?id=3" gives 1.
                    if (url.contains("?")) {
                        listener.change(1);
                    } else {
                        listener.change(0);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same view rather than being handed to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A certificate error stops the load instead of proceeding.
                handler.cancel();
            }
        });
        setWebChromeClient(new WebChromeClient() {
            //For Android 5.0+
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                Log.d("Union", "start");
                openImageChooserActivity();
                // Returning true means the callback will be answered, which
                // openImageChooserActivity does through a result or cancelChooser.
                return true;
            }

            // These overloads carry no @Override; older WebView versions look them up by name for
            // the single-Uri callback.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ApplicationInfo appInfo = mContext.getApplicationInfo();
            // Remote debugging of page content is turned on only in debuggable builds.
            if (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    private void openImageChooserActivity() {
        if (imageMethod != null && jsInterface != null) {
            try {
                imageMethod.invoke(jsInterface, 100, new UrlCallBack() {
                    @Override
                    public void onSuccess(Uri uri) {
                        if (uri != null) {
                            Uri[] uris = new Uri[]{uri};
                            // The array callback takes priority when both are set; each is cleared
                            // after use so it is answered once.
                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(uris);
                                uploadMessageAboveL = null;
                            } else if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(uri);
                                uploadMessage = null;
                            } else {
                                Log.d("Union", "error");
                            }
                        } else {
                            // A null Uri counts as no selection.
                            cancelChooser();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        Log.d("Union", msg);
                        cancelChooser();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // If the reflective call itself throws, the page is still released from its
                // pending chooser.
                cancelChooser();
            }
        } else {
            // Without the bridge no image can be picked, so the chooser ends at once.
            cancelChooser();
        }
    }

    //没有选到图片时结束页面的选择，页面才能再次选择
    private void cancelChooser() {
        // Answers only one callback, array form first, in the same order as the success path.
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }
}
