/*
 * Shows an agreement page: the "title" and "protocolurl" intent extras fill a header text and a
 * WebView. onCreate sets mContext and the layout, then calls initView, initListener and
 * initVariable in that order. initVariable writes into views that initView binds, so it must run
 * after initView. The header icon pops the top SDK activity and finishes it.
 */
package com.galratro.ui4.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.ui.base.BaseActivity;

import java.lang.ref.WeakReference;

public class ProtocolActivity extends BaseActivity {
    private WebView zk_new_main_wv_protocol;
    private TextView zk_new_main_tv_protocol_title;
    private ImageView zk_new_main_iv_protocol_title;
    private Context mContext;

    @Override
    protected void initView() {
    // Views are found by resource name through UIManager using mContext, which onCreate sets
    // before this runs.
    zk_new_main_wv_protocol = (WebView) findViewById(UIManager.getID(mContext,"zk_new_main_wv_protocol"));
    zk_new_main_tv_protocol_title= (TextView) findViewById(UIManager.getID(mContext,"zk_new_main_tv_protocol_title"));
    zk_new_main_iv_protocol_title= (ImageView) findViewById(UIManager.getID(mContext,"zk_new_main_iv_protocol_title"));
        initListener();

    }

    @Override
    protected void initVariable() {
        // The URL and title come straight from the launching intent, and the page is loaded into
        // the WebView right away.
        String url = getIntent().getStringExtra("protocolurl");
        String title = getIntent().getStringExtra("title");

        zk_new_main_tv_protocol_title.setText(title);
        zk_new_main_wv_protocol.loadUrl(url);
    }
    @Override
    protected void initListener() {
        zk_new_main_iv_protocol_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing pops the top entry off the SDK activity stack and finishes it, and it
                // acts only when the pop returns a reference.
                WeakReference<Activity> ac = SdkActivityStackManager.getInstance().popActivity();
                if (ac != null) {
                    ac.get().finish();
                }
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(UIManager.getLayout(mContext, "zk_new_main_protocol_layout"));
        initView();
        initListener();
        initVariable();
    }
}
