/*
 * Shows support contact details and links. It fills up to two phone numbers, up to two qq ids and
 * a service time range from SdkServiceInfoManager's FeedbackInfo. Taps on the back button finish
 * the Activity, the two rows open a common webview by title, phone labels open the dialer and qq
 * labels open a chat through the mqqwpa URL scheme. onCreate calls initView, then initVariable,
 * then initListener; the later two rely on the widgets that initView finds.
 */
package com.galratro.ui.floatview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.common.bean.FeedbackInfo;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.res.UIManager;
import com.galratro.ui.base.BaseActivity;

import java.util.List;

public class FeedbackActivity extends BaseActivity {
    private ImageView btn_back;
    private RelativeLayout zk_feedback_rl_faq;
    private RelativeLayout zk_feedback_rl_vip_intro;
    private TextView zk_feedback_tv_tel_1;
    private TextView zk_feedback_tv_tel_2;
    private TextView zk_feedback_tv_qq_1;
    private TextView zk_feedback_tv_qq_2;
    private TextView zk_feedback_tv_time;

    private TextView mTvUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        // The content view is set by layout name before any findViewById call, since those lookups
        // search this layout.
        setContentView(UIManager.getLayout(this , "zk_activity_feedback"));

        btn_back = (ImageView) findViewById(UIManager.getID(this, "zk_float_btn_account_back"));
        zk_feedback_rl_faq = (RelativeLayout) findViewById(UIManager.getID(this, "zk_feedback_rl_faq"));
        zk_feedback_rl_vip_intro = (RelativeLayout) findViewById(UIManager.getID(this, "zk_feedback_rl_vip_intro"));
        zk_feedback_tv_tel_1 = (TextView) findViewById(UIManager.getID(this, "zk_feedback_tv_tel_1"));
        zk_feedback_tv_tel_2 = (TextView) findViewById(UIManager.getID(this, "zk_feedback_tv_tel_2"));
        zk_feedback_tv_qq_1 = (TextView) findViewById(UIManager.getID(this, "zk_feedback_tv_qq_1"));
        zk_feedback_tv_qq_2 = (TextView) findViewById(UIManager.getID(this, "zk_feedback_tv_qq_2"));
        zk_feedback_tv_time = (TextView) findViewById(UIManager.getID(this, "zk_feedback_tv_time"));
    }

    @Override
    protected void initVariable() {
        // If no FeedbackInfo is available, every label keeps its layout default.
        FeedbackInfo feedbackInfo = SdkServiceInfoManager.getInstance().getFeedbackInfo();
        if (feedbackInfo != null) {
            List<String> qqList = feedbackInfo.getQq();
            if (qqList != null) {
                // Only lists of exactly one or two entries are applied; an empty list or one with
                // more than two leaves the labels unchanged. The second label is made visible only
                // in the two-entry case.
                int qqNum = qqList.size();
                if (qqNum == 1) {
                    zk_feedback_tv_qq_1.setText(qqList.get(0));
                } else if (qqNum == 2) {
                    zk_feedback_tv_qq_1.setText(qqList.get(0));
                    zk_feedback_tv_qq_2.setText(qqList.get(1));
                    zk_feedback_tv_qq_2.setVisibility(View.VISIBLE);
                }
            }
            List<String> telList = feedbackInfo.getTel();
            if (telList != null) {
                int telNum = telList.size();
                if (telNum == 1) {
                    zk_feedback_tv_tel_1.setText(telList.get(0));
                } else if (telNum == 2) {
                    zk_feedback_tv_tel_1.setText(telList.get(0));
                    zk_feedback_tv_tel_2.setText(telList.get(1));
                    zk_feedback_tv_tel_2.setVisibility(View.VISIBLE);
                }
            }
            // The time label keeps its default unless the range is non-empty.
            if (!TextUtils.isEmpty(feedbackInfo.getTime_range())) {
                zk_feedback_tv_time.setText(feedbackInfo.getTime_range());
            }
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

        zk_feedback_rl_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title string is what InvokeUi.invokeCommonWebview receives to choose the
                // page.
                new InvokeUi().invokeCommonWebview(FeedbackActivity.this, "常见问题");
            }
        });
        zk_feedback_rl_vip_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InvokeUi().invokeCommonWebview(FeedbackActivity.this, "VIP 服务");
            }
        });
        zk_feedback_tv_tel_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials whatever the label currently shows, which is the layout default when
                // initVariable set nothing.
                openTel(zk_feedback_tv_tel_1.getText().toString());
            }
        });
        zk_feedback_tv_tel_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTel(zk_feedback_tv_tel_2.getText().toString());
            }
        });

        zk_feedback_tv_qq_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQQ(zk_feedback_tv_qq_1.getText().toString());
            }
        });

        zk_feedback_tv_qq_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQQ(zk_feedback_tv_qq_2.getText().toString());
            }
        });
    }

    /**
     * Builds a chat URI with the given id as uin and opens it with ACTION_VIEW. If no installed
     * app handles the scheme, startActivity throws, and the broad catch shows a toast instead of
     * crashing.
     */
    private void openQQ(String qq) {
        try {
            String url = "mqqwpa://im/chat?chat_type=crm&uin=" + qq + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(FeedbackActivity.this, "请确认已安装QQ 或 升级到最新版本的QQ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call. If
     * no dialer exists, the ActivityNotFoundException is caught and only logged, with no message
     * to the user.
     */
    private void openTel(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
