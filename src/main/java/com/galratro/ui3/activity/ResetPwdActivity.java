/*
 * Drives a password reset form with phone number, verification code and new password fields.
 * Tapping the code text calls requestVerifyCode with the "forgot_password" event, and on success
 * starts a 60-second countdown that keeps that text unclickable. Submit sends the three fields to
 * forgetPassword; success shows a toast and finishes the activity popped from the stack, failure
 * shows the message. A customer service tip is filled from SdkServiceInfoManager when it holds a
 * qq entry.
 */
package com.galratro.ui3.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.common.bean.FeedbackInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.listener.ZKViewOnClickListener;
import com.galratro.ui3.util.ViewStateUtil;

public class ResetPwdActivity extends BaseActivity {
    private Context mContext;
    private View view;

    private ImageView zk_new_main_iv_reset_close;
    private EditText zk_new_main_edt_reset_phone;
    private ImageView zk_new_main_iv_reset_phone_close;
    private EditText zk_new_main_edt_reset_code;
    private TextView zk_new_main_tv_reset_code;
    private ImageView zk_new_main_iv_reset_code_close;
    private EditText zk_new_main_edt_reset_pwd;
    private ImageView zk_new_main_iv_reset_pwd;
    private CheckBox zk_new_main_iv_reset_pwd_eye;
    private TextView zk_new_main_tv_reset_account;
    private TextView zk_new_tv_reset_kf_tip;

    private AccountManager mAccountManager;

    /**
     * 60 000 ms with a tick every 1000 ms; each tick shows the whole seconds left, e.g. 59 500 /
     * 1000 = 59, and onFinish makes the text clickable again. It is built with the activity but
     * only started after a code request succeeds.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            zk_new_main_tv_reset_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            zk_new_main_tv_reset_code.setClickable(false);
        }

        @Override
        public void onFinish() {
            zk_new_main_tv_reset_code.setClickable(true);
            zk_new_main_tv_reset_code.setText("重新获取");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        // Only the layout is set here; the views are looked up in initVariable.
        setContentView(UIManager.getLayout(this, "zk_new_main_account_reset_layout"));
    }

    private void updateResetButtonColor() {
        String phone = zk_new_main_edt_reset_phone.getText().toString();
        String code = zk_new_main_edt_reset_code.getText().toString();
        String pwd = zk_new_main_edt_reset_pwd.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
            ViewStateUtil.setTextColor(zk_new_main_tv_reset_account, ViewStateUtil.themeColorGray);
        } else {
            ViewStateUtil.setTextColor(zk_new_main_tv_reset_account, ViewStateUtil.themeColorGreen);
        }
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
        zk_new_main_iv_reset_close = (ImageView) findViewById(UIManager.getID(mContext, "zk_new_main_iv_reset_close"));
        // Field names and resource ids differ: this field uses "zk_new_main_edt_phone", and the
        // code, password and submit views below use ids of their own, so look at the id string
        // when changing the layout.
        zk_new_main_edt_reset_phone = (EditText) findViewById(UIManager.getID(mContext, "zk_new_main_edt_phone"));
        zk_new_main_iv_reset_phone_close = (ImageView) findViewById(UIManager.getID(mContext, "zk_new_main_iv_phone_close"));
        zk_new_main_edt_reset_code = (EditText) findViewById(UIManager.getID(mContext, "zk_new_input_phone_code"));
        zk_new_main_tv_reset_code = (TextView) findViewById(UIManager.getID(mContext, "zk_new_tv_phone_code"));
        zk_new_main_iv_reset_code_close = (ImageView) findViewById(UIManager.getID(mContext, "zk_new_main_iv_reset_code_close"));
        zk_new_main_edt_reset_pwd = (EditText) findViewById(UIManager.getID(mContext, "zk_new_main_edt_pwd_new"));
        zk_new_tv_reset_kf_tip = (TextView) findViewById(UIManager.getID(mContext, "zk_new_tv_reset_kf_tip"));
        zk_new_main_tv_reset_account = (TextView) findViewById(UIManager.getID(mContext, "zk_new_main_tv_reset_login"));
        // initListener runs both here and from onCreate; each setOnClickListener replaces the
        // earlier listener, so every view keeps one listener, and the tip text is set twice.
        initListener();
    }

    @Override
    protected void initListener() {
        FeedbackInfo feedbackInfo = SdkServiceInfoManager.getInstance().getFeedbackInfo();
        // The tip appears only when feedback info exists and its qq list is non-empty, and only
        // the first entry is shown.
        if(feedbackInfo!=null&&feedbackInfo.getQq().size()!=0){
            zk_new_tv_reset_kf_tip.setText("客服qq公众号："+feedbackInfo.getQq().get(0));
        }
        zk_new_main_iv_reset_close.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                SdkActivityStackManager.getInstance().popActivity().get().finish();
            }
        });
        zk_new_main_iv_reset_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears just the phone field; the code and password fields keep their text.
                zk_new_main_edt_reset_phone.setText("");
            }
        });
        zk_new_main_tv_reset_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone field's text is sent as it stands; any check is left to
                // requestVerifyCode and its callback.
                requestCode();
            }
        });

        zk_new_main_tv_reset_account.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                UiUtil.showProgressDialog(mContext);
                // The three fields go into forgetPassword as typed, with no local check; the
                // callback reports the outcome.
                UserInfo userInfo = new UserInfo();
                userInfo.setTelNum(zk_new_main_edt_reset_phone.getText().toString());
                userInfo.setNewPassword(zk_new_main_edt_reset_pwd.getText().toString());
                userInfo.setVerifyCode(zk_new_main_edt_reset_code.getText().toString());
                mAccountManager.forgetPassword(userInfo, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        UiUtil.hideProgressDialog(mContext);
                        UiUtil.showShortToastOnUiThread(mContext, "修改成功,请重新登录");
                        // Finishing is posted through runOnUiThread, so it runs on the main thread
                        // whichever thread delivers the callback.
                        ResetPwdActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkActivityStackManager.getInstance().popActivity().get().finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.hideProgressDialog(mContext);
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onTick and onFinish from touching the views after the activity is
        // destroyed.
        countDownTimer.cancel();
    }

    private void requestCode() {
        UiUtil.showProgressDialog(mContext);
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(zk_new_main_edt_reset_phone.getText().toString());
        // The event tag tells requestVerifyCode which flow the code is for.
        userInfo.setUnionEvent("forgot_password");
        mAccountManager.requestVerifyCode(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.hideProgressDialog(mContext);
                        // The dialog is hidden and the countdown started together on the UI
                        // thread.
                        countDownTimer.start();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // On failure the timer is not started, so the code text stays clickable for
                // another try.
                UiUtil.hideProgressDialog(mContext);
                UiUtil.showShortToastOnUiThread(mContext, msg);
            }
        });
    }
}
