/*
 * Shows customer-support phone numbers, QQ numbers and a service time range from
 * SdkServiceInfoManager's FeedbackInfo, and turns each contact row into a tap target. initView
 * fills up to two entries per list and reveals the second row only when a list has exactly two.
 * initListener reads the number back from each row's label at tap time and hands it to openTel,
 * which opens the dialer, or to openQQ, which opens a QQ chat through a URI scheme. Launch
 * failures are caught and shown as toasts.
 */
package com.galratro.ui2.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galratro.core.common.bean.FeedbackInfo;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.res.UIManager;
import com.galratro.ui.base.BaseFragment;

import java.util.List;

public class FeedBackFragment extends BaseFragment {

    /**
     * Set in onAttach; every UIManager lookup and toast uses it, so onCreateView needs the
     * fragment to be attached first.
     */
    private Context mContext;
    /**
     * Root of the inflated layout; initView finds every row and label from it.
     */
    private View view;

    private TextView zk_feedback_tv_tel_1, zk_feedback_tv_tel_2;
    private TextView zk_feedback_tv_qq_1, zk_feedback_tv_qq_2;

    private LinearLayout zk_res2_feedback_ll_tel_1, zk_res2_feedback_ll_tel_2, zk_res2_feedback_ll_qq_1, zk_res2_feedback_ll_qq_2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_res2_fragment_feedback"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {

        zk_feedback_tv_tel_1 = (TextView) view.findViewById(UIManager.getID(mContext, "zk_res2_feedback_tv_tel_1"));
        zk_feedback_tv_tel_2 = (TextView) view.findViewById(UIManager.getID(mContext, "zk_res2_feedback_tv_tel_2"));
        zk_feedback_tv_qq_1 = (TextView) view.findViewById(UIManager.getID(mContext, "zk_res2_feedback_tv_qq_1"));
        zk_feedback_tv_qq_2 = (TextView) view.findViewById(UIManager.getID(mContext, "zk_res2_feedback_tv_qq_2"));
        zk_res2_feedback_ll_tel_1 = (LinearLayout) view.findViewById(UIManager.getID(mContext, "zk_res2_feedback_ll_tel_1"));
        zk_res2_feedback_ll_tel_2 = (LinearLayout) view.findViewById(UIManager.getID(mContext, "zk_res2_feedback_ll_tel_2"));
        zk_res2_feedback_ll_qq_1 = (LinearLayout) view.findViewById(UIManager.getID(mContext, "zk_res2_feedback_ll_qq_1"));
        zk_res2_feedback_ll_qq_2 = (LinearLayout) view.findViewById(UIManager.getID(mContext, "zk_res2_feedback_ll_qq_2"));
        TextView zk_feedback_tv_time = (TextView) view.findViewById(UIManager.getID(mContext, "zk_res2_feedback_tv_time"));
        // Without FeedbackInfo none of the labels are changed, so they keep whatever text the
        // layout gives them.
        FeedbackInfo feedbackInfo = SdkServiceInfoManager.getInstance().getFeedbackInfo();
        if (feedbackInfo != null) {
            List<String> qqList = feedbackInfo.getQq();
            if (qqList != null) {
                // Only sizes 1 and 2 are handled: size 1 fills the first label, and size 2 fills
                // both and makes the second row visible; an empty list or more than two entries
                // leaves every QQ label untouched.
                int size = qqList.size();
                if (size == 1) {
                    zk_feedback_tv_qq_1.setText(qqList.get(0));
                } else if (size == 2) {
                    zk_feedback_tv_qq_1.setText(qqList.get(0));
                    zk_feedback_tv_qq_2.setText(qqList.get(1));
                    zk_res2_feedback_ll_qq_2.setVisibility(View.VISIBLE);
                }

            }
            List<String> telList = feedbackInfo.getTel();
            if (telList != null) {
                // Same rule as the QQ list: two numbers set both labels and show the second row,
                // while one number sets just the first label.
                int size = telList.size();
                if (size == 1) {
                    zk_feedback_tv_tel_1.setText(telList.get(0));
                } else if (size == 2) {
                    zk_feedback_tv_tel_1.setText(telList.get(0));
                    zk_feedback_tv_tel_2.setText(telList.get(1));
                    zk_res2_feedback_ll_tel_2.setVisibility(View.VISIBLE);
                }
            }

            // A null or empty time range keeps the layout's default time text.
            if (!TextUtils.isEmpty(feedbackInfo.getTime_range())) {
                zk_feedback_tv_time.setText(feedbackInfo.getTime_range());
            }
        }

    }

    @Override
    protected void initListener() {
        // Each listener reads its label when tapped rather than capturing a value, so a row tapped
        // when no number was set passes the layout's text on.
        zk_res2_feedback_ll_tel_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTel(zk_feedback_tv_tel_1.getText().toString());
            }
        });


        zk_res2_feedback_ll_tel_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTel(zk_feedback_tv_tel_2.getText().toString());
            }
        });

        zk_res2_feedback_ll_qq_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQQ(zk_feedback_tv_qq_1.getText().toString());
            }
        });

        zk_res2_feedback_ll_qq_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQQ(zk_feedback_tv_qq_2.getText().toString());
            }
        });
    }

    private void openQQ(String qqNum) {
        // The number is appended to the query as given, with no encoding.
        String url = "mqqwpa://im/chat?chat_type=crm&uin=" + qqNum + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";//用于打开QQ会话
        // ACTION_VIEW with this URI needs an app registered for the scheme; when there is none,
        // startActivity throws and the catch shows the install toast.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "请确认已安装QQ 或 升级到最新版本的QQ", Toast.LENGTH_SHORT).show();
        }
    }

    private void openTel(String telNum) {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user places the call
        // and no call permission is needed.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNum));
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no app handles dialing, startActivity throws and the toast asks the user to check
            // that the device can make calls.
            startActivity(dialIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "请确认设备可以拨打电话", Toast.LENGTH_SHORT).show();
        }
    }
}
