/*
 * Shows a non-cancelable update notice with text and a download button; the caller sets the values
 * through setTip and setCallBack before showing it. The download button opens downloadUrl in a
 * viewer and leaves the dialog open. When the update is not forced, a tap on the title image
 * closes the dialog and runs showProtocol. showProtocol asks ApplicationManager whether a
 * first-time protocol dialog is needed and either shows FirstProtocolDialog or reports success at
 * once. onPause and onResume hide and show the dialog window along with the fragment.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.application.ApplicationManager;
import com.galratro.core.utils.PreferenceUtil;

/**
 * 更新提示弹窗
 */
public class CheckUpdateDialog extends BaseDialogFragment {

    /**
     * Only made visible when the update is not forced; tapping it continues to the protocol flow.
     */
    private ImageView zk_new_main_iv_update_title; //跳隐私框
    private TextView zk_new_main_tv_update; //公告文字内容
    private Button zk_new_main_update_button; //下载跳转按钮


    /**
     * Set through setTip, so call setTip before the user can press the download button.
     */
    private String downloadUrl;
    private UnionCallBack callBack;

    private String tip;
    private Boolean isForce;
    public CheckUpdateDialog(){
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);   //禁止通过点击空白处或回退键关闭弹窗
        // The layout and view IDs are resolved by resource name through UIManager.
        View v = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_application_update"), container, false);
        //初始化view对象
        zk_new_main_iv_update_title = v.findViewById(UIManager.getID(mContext, "zk_new_main_iv_update_title"));
        zk_new_main_tv_update = v.findViewById(UIManager.getID(mContext, "zk_new_main_tv_update"));
        zk_new_main_update_button = v.findViewById(UIManager.getID(mContext, "zk_new_main_update_button"));
        zk_new_main_update_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开下载地址
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                // The dialog is not dismissed here, so after returning from the download page the
                // user is still on the notice.
                mContext.startActivity(intent);
                return;
            }
        });


        // Boolean.TRUE.equals treats a null isForce as not forced, so the skip entry appears
        // unless true was passed.
        if (!Boolean.TRUE.equals(isForce)) { //不强制更新的状态下
            zk_new_main_iv_update_title.setVisibility(View.VISIBLE);
        }

        //设置跳转隐私提示
        zk_new_main_iv_update_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showProtocol starts an asynchronous request; the dismissal right after it does
                // not stop the callback, which later uses the context captured here.
                showProtocol(mContext, callBack);
                dismiss();
            }
        });



        rootView = v;

        // With no tip set, the text view keeps whatever text the layout defines.
        if (tip != null) {
            zk_new_main_tv_update.setText(tip);
        }

        return v;

    }


    /**
     * 按服务器配置显示首次协议弹窗，不需要时直接回调成功
     * @param context
     * @param callBack
     */
    public void showProtocol(final Context context, final UnionCallBack callBack) {

        // The server result arrives on a callback; context must be an Activity because the result
        // is applied on its UI thread and its FragmentManager hosts the protocol dialog.
        new ApplicationManager().alertProtocolUrl(context, new UnionCallBack<Integer>() {//获取协议
            @Override
            public void onSuccess(final Integer type) {
                //弹窗的代码必须放在主线程中执行
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The protocol dialog appears only when the server returns 1 and the
                        // stored "isAgree" flag is false. Once FirstProtocolDialog's agree button
                        // has saved the flag, later calls skip straight to success.
                        if (type == 1 && !PreferenceUtil.getBoolean(context, "isAgree")) {//后端配置了弹窗并且传1过来才弹，
                            FirstProtocolDialog firstProtocolDialog = new FirstProtocolDialog();
                            firstProtocolDialog.setContext(context);
                            // The same callBack is passed on, so the caller hears the outcome from
                            // FirstProtocolDialog's agree or deny buttons instead of from here.
                            firstProtocolDialog.setCallBack(callBack);
                            firstProtocolDialog.show(((Activity) context).getFragmentManager(), "FirstProtocolDialog");
                        } else {
                            callBack.onSuccess(null);
                        }
                    }
                });

            }

            @Override
            public void onFailure(String msg) {
                // A failed protocol lookup is still reported through onSuccess with the error
                // message, so the caller continues as though no protocol dialog was needed.
                callBack.onSuccess(msg);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // Hiding the decor view while paused keeps the dialog window from showing when the
                // fragment is not active; onResume makes it visible again.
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

    /**
     * isForce may be null, which onCreateView treats as not forced; this must be called before the
     * view is created for tip and isForce to take effect.
     */
    public void setTip(String tip, String downloadUrl, Boolean isForce) {
        this.tip = tip;
        this.downloadUrl = downloadUrl;
        this.isForce = isForce;
    }
}
