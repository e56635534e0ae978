/*
 * Shows a non-cancelable real-name verification dialog where the user types a name and ID number
 * and submits them to the account server. The caller supplies the access token and two display
 * values through setBaseInfo, and initView formats those values into labels. initView also wires
 * the close, submit and clear buttons. A tap on submit goes through prepareRequestCertifyServer,
 * which checks the input, and then requestCertifyServer. Both results come back on finishCallBack:
 * on success the game's sCertifyResultCallback gets the entered name and ID, and the dialog
 * closes. Every dismissal ends in onDismiss, which notifies dismissCallback.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.InitInfoBean;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui3.listener.CommonTextWatcher;
import com.galratro.ui3.util.ViewStateUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名弹窗
 */
public class CertifyIDTip extends BaseDialogFragment{

    private TextView certifyTipTv; //底部提示语句
    private EditText certifyIDEtx, certifyNameEtx; //身份证及用户名编辑框

    /**
     * 被隐藏状态下的view
     */
    private ImageView zk_new_main_iv_certify_id; //身份证右侧清除本框
    private ImageView zk_new_main_iv_certify_name; //姓名右侧清除本框

    /**
     * Underline views for the ID and name fields; each is handed to that field's
     * CommonTextWatcher.
     */
    private View zk_new_main_v_certify_id;
    private View zk_new_main_v_certify_name;


    private TextView certifyNameTv, certifyIDTv, certifySureBtn;
    private AccountManager mAccountManager;


    /**
     * Fired from onDismiss with a null result on every dismissal, whether the dialog closes from
     * the close button or after a successful verification.
     */
    private UnionCallBack dismissCallback;

    /**
     * 弹窗关闭回调
     * @param callback
     */
    public void setDismissCallback(UnionCallBack callback) {
        dismissCallback = callback;
    }

    /**
     * 实名请求结果回调
     */
    UnionCallBack finishCallBack;


    /**
     * 登录后带入的token、姓名与身份证号
     */
    private String accessToken, demoName, demoID;
    /**
     * Root of the inflated layout; initView looks up every child view through it, so it must be
     * set before initView runs.
     */
    private View currentView;

    public CertifyIDTip(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);   //禁止通过点击空白处或回退键关闭弹窗
        // The layout and every view ID are resolved by resource name through UIManager.
        currentView = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_account_certify_layout"), container, false);
        rootView = currentView; //设置对象为当前弹窗view对象，以用来执行finish动画
        initView();
        return currentView;
    }

    /**
     * 设置实名所需参数
     * @param accessToken
     * @param demoName
     * @param demoID
     */
    public void setBaseInfo(String accessToken, String demoName, String demoID) {
        // Call this before the dialog's view is created: initView formats demoName and demoID into
        // the labels, and the close button reads demoID.
        this.accessToken = accessToken;
        this.demoName = demoName;
        this.demoID = demoID;
        new MediaFormat().setString("mime", "video/avc");
    }

    private void initView(){
        certifyNameEtx = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_certify_name"));
        zk_new_main_iv_certify_name = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_certify_name"));
        zk_new_main_v_certify_name = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_v_certify_name"));
        certifyNameEtx = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_certify_name"));
        zk_new_main_iv_certify_id = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_certify_id"));
        zk_new_main_v_certify_id = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_v_certify_id"));
        certifyIDEtx = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_certify_id"));

        certifyNameTv = currentView.findViewById(UIManager.getID(mContext, "zk_res2_tv_certify_name"));
        certifyIDTv = currentView.findViewById(UIManager.getID(mContext, "zk_res2_tv_certify_id"));
        certifySureBtn = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_sure"));
        certifyTipTv = currentView.findViewById(UIManager.getID(mContext, "zk_res2_tv_certify_bottom_tip"));
        // Without LinkMovementMethod the ClickableSpans built by makeCertifyTip would not receive
        // taps.
        certifyTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        certifyTipTv.setText(makeCertifyTip());
        // A transparent highlight keeps a tapped span from flashing a background color.
        certifyTipTv.setHighlightColor(getResources().getColor(android.R.color.transparent));

        ImageView certifyTipClose = currentView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_certify_tip_close"));
        // mContext must be an Activity; the "force" extra comes from the intent that launched it
        // and defaults to false, so the close button stays visible unless the extra is true.
        Boolean isForce = ((Activity) mContext).getIntent().getBooleanExtra("force", false);
        if (isForce) {
            certifyTipClose.setVisibility(View.GONE); //强制实名时隐藏关闭按钮
        }
        certifyTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // demoID must be non-null here. When it is longer than three characters, for
                // example "1234", the user is warned and logged out before the dialog closes; for
                // "12" the dialog only closes.
                if (demoID.length() > 3) {
                    UiUtil.showShortToastOnUiThread(mContext, "未实名用户不得进入游戏~");
                    UnionSDK.getInstance().logout(mContext);
                }
                dismiss();

            }
        });




        //请求实名成功后回调，关闭
        mAccountManager = new AccountManager();
        // Passed to requestCertifyServer as the server result handler; it reads inputID and
        // inputName, which prepareRequestCertifyServer sets just before the request.
        finishCallBack = new UnionCallBack() {
            @Override
            public void onSuccess(Object result) {
                UiUtil.showShortToastOnUiThread(mContext, "实名成功～");

                if (UnionSDK.sCertifyResultCallback != null) {  //将实名结果回调给游戏
                    JSONObject certifyInfo = new JSONObject();
                    try {
                        // These keys match the ones sent to the server. The values are the ones
                        // captured when submit was pressed, not the fields' current text.
                        certifyInfo.put("idcard", inputID);
                        certifyInfo.put("name", inputName);
                        if (UnionSDK.sCertifyResultCallback != null) {
                            UnionSDK.sCertifyResultCallback.onSuccess(certifyInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Dismissing here also runs onDismiss, so dismissCallback fires after the game
                // callback.
                dismiss();
            }

            @Override
            public void onFailure(String msg) {
                // The failure message from the server is shown as is, and the dialog stays open so
                // the user can correct the input and submit again.
                UiUtil.showShortToastOnUiThread(mContext, msg);

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        };



        //拼接显示内容
        String resultID = String.format(certifyIDTv.getText().toString(), demoID);
        // The label texts from the layout act as format templates. For example, a template
        // "身份证：%s" with demoID "1234" becomes "身份证：1234"; a null value is formatted as "null".
        String resultName = String.format(certifyNameTv.getText().toString(), demoName);
        certifyIDTv.setText(resultID);
        certifyNameTv.setText(resultName);


        certifySureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先检查输入再提交服务器
                prepareRequestCertifyServer();
            }
        });


        //清空输入框
        zk_new_main_iv_certify_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher's afterTextChanged with an empty Editable,
                // which hides this clear icon again.
                certifyIDEtx.setText("");
            }
        });

        zk_new_main_iv_certify_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certifyNameEtx.setText("");
            }
        });

        // Each field gets a CommonTextWatcher bound to its own underline view; the override only
        // adds visibility handling for the clear icon.
        certifyNameEtx.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_certify_name){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // The clear icon is visible only while the field holds at least one character.
                if (s.length() != 0) { //本字框有输入
                    zk_new_main_iv_certify_name.setVisibility(View.VISIBLE);
                    certifyIDEtx.getText().length();

                } else { //本字框为空白
                    zk_new_main_iv_certify_name.setVisibility(View.GONE);

                }


            }
        });


        certifyIDEtx.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_certify_id){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // Same rule as the name field: the ID clear icon follows whether this field is
                // empty.
                if (s.length() != 0) { //本字框有输入
                    zk_new_main_iv_certify_id.setVisibility(View.VISIBLE);
                    certifyNameEtx.getText().length();

                } else { //本字框为空白
                    zk_new_main_iv_certify_id.setVisibility(View.GONE);

                }


            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // dismissCallback is optional; when it was never set, a dismissal notifies nobody.
        if (dismissCallback != null) {
            dismissCallback.onSuccess(null);
        }
    }

    /**
     * 数据层执行
     * @param callBack
     */
    private void requestCertifyServer(UnionCallBack callBack) {
        // The request body is read from the fields again here rather than from inputID and
        // inputName, so it uses the text at the moment the request is built.
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", certifyNameEtx.getText().toString());
        map.put("idcard", certifyIDEtx.getText().toString());

        // accessToken comes from setBaseInfo; the server result goes to callBack, which in this
        // class is always finishCallBack.
        mAccountManager.getUserCertifyInfo(accessToken, map, callBack);


    }


    //点按钮就提交服务器实名信息。
    private String inputID, inputName;
    /**
     * 检查输入信息是否满足
     */
    private void prepareRequestCertifyServer() {
        // These fields are stored so that finishCallBack can report the submitted values after the
        // asynchronous server reply.
        inputID = certifyIDEtx.getText().toString();
        inputName = certifyNameEtx.getText().toString();
        // TextUtils.isEmpty only checks for null or zero length, so a whitespace-only name or ID
        // passes and is sent to the server.
        if (TextUtils.isEmpty(inputID) || TextUtils.isEmpty(inputName)) {
            UiUtil.showShortToastOnUiThread(mContext, "输入内容不能为空");
            return;
        }

        requestCertifyServer(finishCallBack);

    }


    private SpannableString makeCertifyTip() {

        // The tip string is looked up by resource name. It must contain "联系客服", "网络游戏账号" and
        // "，现需", because their positions set the span ranges below.
        String tipText = getString(UIManager.getString(mContext, "zk_new_certify_third_tip"));
        SpannableString spannableString = new SpannableString(tipText);
        // Opens the customer-service page whose URL is held in InitInfoBean.
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //跳转客服地址
                openLink(InitInfoBean.getInstance().getH5kf_url());

            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Both spans drop the default link underline and use the theme green parsed from
                // ViewStateUtil.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor(ViewStateUtil.themeColorGreen)); //设置文字颜色
            }
        };
        ClickableSpan accountSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor(ViewStateUtil.themeColorGreen)); //设置文字颜色
            }
        };

        // The service span runs from "联系客服" to the end of the text. The account span starts at
        // "网络游戏账号" and stops just before "，现需". If a phrase is absent, indexOf returns -1 and
        // setSpan rejects the negative index.
        spannableString.setSpan(serviceSpan, tipText.indexOf("联系客服"), tipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        spannableString.setSpan(accountSpan, tipText.indexOf("网络游戏账号"), tipText.indexOf("，现需"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );


        return spannableString;
    }


    private void openLink(String url) {
        Uri uri;
        Intent intent;
        try {
            // Any exception from parsing the URL or starting the viewer, such as a null URL or no
            // app to handle it, is caught and printed, so the tap simply does nothing.
            uri = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
