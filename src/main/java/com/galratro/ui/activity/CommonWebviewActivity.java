/*
 * Shows a web page under a title bar with a back button, with JavaScript enabled and a
 * ServiceJsInterface bridge. initVariable must run before initView, because initView reads the
 * title and address that initVariable resolves. When neither type_url nor a known title is given,
 * the page stays blank but the title still shows.
 */
package com.galratro.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.ui.Js.ServiceJsInterface;
import com.galratro.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用网页界面：ActivityType 为标题，type_url 为页面地址；
 * 未传 type_url 时按标题打开 SDK 自带的页面（常见问题、VIP 服务、积分说明、更多游戏）
 */
public class CommonWebviewActivity extends BaseActivity {

    private static final String PAGE_HOST = "https://h5.sdkhost.example/page/";
    /**
     * Keys must match the ActivityType extra exactly, including the space in "VIP 服务".
     */
    private static final Map<String, String> PAGES = new HashMap<String, String>();

    static {
        PAGES.put("常见问题", PAGE_HOST + "faq.html");
        PAGES.put("VIP 服务", PAGE_HOST + "vip.html");
        PAGES.put("积分说明", PAGE_HOST + "score.html");
        PAGES.put("更多游戏", PAGE_HOST + "games.html");
    }

    private WebView mWebView;
    private ImageView btn_back;
    private TextView tv_title;
    private String activityType;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, which happens in initView, because requesting a
        // window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initVariable();
        initView();
        initListener();
    }

    @Override
    protected void initVariable() {
        activityType = getIntent().getStringExtra("ActivityType");
        url = getIntent().getStringExtra("type_url");
        // type_url wins when present, and a null title simply misses the map. For example,
        // ActivityType "常见问题" with no type_url yields the faq.html page plus ?group=<union
        // analysis id>.
        if (TextUtils.isEmpty(url) && PAGES.containsKey(activityType)) {
            Uri.Builder builder = Uri.parse(PAGES.get(activityType)).buildUpon();
            builder.appendQueryParameter("group", SdkInfo.getInstance().getUnionAnalysisId());
            url = builder.toString();
        }
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_activity_common_webview"));
        btn_back = (ImageView) findViewById(UIManager.getID(this, "zk_float_btn_account_back"));
        tv_title = (TextView) findViewById(UIManager.getID(this, "zk_float_btn_account_title"));
        mWebView = (WebView) findViewById(UIManager.getID(this, "zk_common_webview"));
        tv_title.setText(activityType);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new ServiceJsInterface(this), ServiceJsInterface.INTERFACE_NAME);
        LogUtil.d("CommonWebviewActivity " + activityType + " " + url);
        if (!TextUtils.isEmpty(url)) {
            // Both passed-in and built addresses go through HttpUtil.serverUrl before loading.
            mWebView.loadUrl(HttpUtil.serverUrl(url));
        }
    }

    @Override
    protected void initListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only when no history is left,
        // while the title-bar button closes directly.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
