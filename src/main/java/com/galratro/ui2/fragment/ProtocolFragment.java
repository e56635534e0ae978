/*
 * Shows the user agreement page in a WebView. initVariable finds the WebView; initView builds the
 * address from the fixed page URL plus a "group" query parameter carrying the SDK's union analysis
 * id, passes it through HttpUtil.serverUrl and loads it. initListener has nothing to register.
 */
package com.galratro.ui2.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.HttpUtil;
import com.galratro.ui.base.BaseFragment;

/**
 * 用户协议
 */
public class ProtocolFragment extends BaseFragment {

    private static final String PROTOCOL_URL = "https://h5.sdkhost.example/page/yhxy.html";

    private Context mContext;
    private View view;
    private WebView webView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_res2_fragment_protocol"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        webView = (WebView) view.findViewById(UIManager.getID(mContext, "zk_res2_common_webview"));
    }

    @Override
    protected void initView() {
        // Without a WebViewClient, the WebView hands link navigation to other apps; setting one
        // keeps pages inside this view.
        webView.setWebViewClient(new WebViewClient());
        Uri.Builder builder = Uri.parse(PROTOCOL_URL).buildUpon();
        // appendQueryParameter encodes the value and adds "?" or "&" as needed, so an id of "abc"
        // gives the page address followed by "?group=abc".
        builder.appendQueryParameter("group", SdkInfo.getInstance().getUnionAnalysisId());
        webView.loadUrl(HttpUtil.serverUrl(builder.toString()));
    }

    @Override
    protected void initListener() {
    }
}
