/*
 * Shows a non-cancelable first-use consent dialog with a fixed permission and privacy notice and
 * two buttons, and reports the choice through the callback set by setCallBack. Agreeing calls
 * onSuccess and stores the "isAgree" preference, which showProtocol in CheckUpdateDialog checks
 * before showing this dialog again. Refusing calls onFailure with an empty message and stores
 * nothing, so the dialog can be offered again later. The notice text is turned into a clickable
 * string by makeProtocolString with the theme green color.
 */
package com.galratro.ui3.dialog;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.ui3.util.ViewStateUtil;

/**
 * 首次登陆协议弹窗
 */
public class FirstProtocolDialog extends BaseDialogFragment {

    private TextView zk_new_main_tv_protocol; //协议内容
    private ImageView zk_new_main_iv_protocol_title;
    private Button zk_new_main_protocol_button; //同意按钮
    private Button zk_new_main_protocol_button_denied; //拒绝按钮
    /**
     * Must be set before either button is pressed; both handlers call it without a null check.
     */
    private UnionCallBack callBack;

    private String html = "";

    public FirstProtocolDialog(){
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);   //禁止通过点击空白处或回退键关闭弹窗
        // The layout and view IDs are resolved by resource name through UIManager.
        View v = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_account_protocol"), container, false);
        zk_new_main_tv_protocol = v.findViewById(UIManager.getID(mContext, "zk_new_main_tv_protocol"));
        zk_new_main_iv_protocol_title = v.findViewById(UIManager.getID(mContext, "zk_new_main_iv_protocol_title"));
        zk_new_main_protocol_button = v.findViewById(UIManager.getID(mContext, "zk_new_main_protocol_button"));
        zk_new_main_protocol_button_denied = v.findViewById(UIManager.getID(mContext, "zk_new_main_protocol_button_denied"));


        zk_new_main_protocol_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The callback runs before "isAgree" is written, so code inside onSuccess that
                // reads the preference still sees the old value.
                callBack.onSuccess(null);
                PreferenceUtil.putBoolean(mContext, "isAgree", true);
                return;
            }
        });



        zk_new_main_protocol_button_denied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Refusal reports an empty message and leaves "isAgree" unset, so a later
                // showProtocol call can show this dialog again.
                callBack.onFailure("");
                return;
            }
        });


        rootView = v;





        // The notice text is fixed here rather than loaded from resources; it is turned into
        // styled, clickable text before display.
        html = "感谢您信任并使用本游戏。本游戏服务需联网，" +
                "申请储存限于读取或储存照片和文件、" +
                "申请电话状态（读取设备标识信息）权限用于管理用户账号和提供游戏道具购买" +
                "等服务。点击“同意”或注册、使用本游戏即" +
                "表示您同意上述内容及《用户协议》与《隐私政策》。如您拒绝将无法进入游戏。";

        /**
         * 协议文字可点击
         */
        zk_new_main_tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod, set on the line above, lets the clickable parts built by
        // makeProtocolString respond to taps; the transparent highlight set next removes the tap
        // flash.
        zk_new_main_tv_protocol.setText(makeProtocolString(html, mContext, ViewStateUtil.themeColorGreen));
        //取消点击高亮
        zk_new_main_tv_protocol.setHighlightColor(getResources().getColor(android.R.color.transparent));

        return v;

    }


    @Override
    public void onPause() {
        super.onPause();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // Same pause handling as the update dialog: the window's decor view is hidden
                // while paused and shown again in onResume.
                window.getDecorView().setPadding(0, 0, 0, 0);
                // 设置弹窗view 不可见
                window.getDecorView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                // 设置弹窗对应view 可见
                window.getDecorView().setVisibility(View.VISIBLE);
            }
        }
    }


    public void setCallBack (UnionCallBack unionCallBack){
        callBack = unionCallBack;
    }

}
