/*
 * Resets an account password by phone: the user first requests an SMS verification code, then
 * submits phone, code and new password. requestVerifyCode validates the phone, locks the code
 * button behind a 60-second countdown and marks that a code was requested. forgetPwd refuses to
 * submit until that mark is set and every field passes its check. On success the current Activity
 * is closed and FragmentContainerActivity is started with FragmentType 8 and the phone number.
 * countDownTimer is shared by the request path, its failure handler and onDestroyView.
 */
package com.galratro.ui2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseFragment;
import com.galratro.ui2.activity.FragmentContainerActivity;

public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener{
    private View view;
    private Context mContext;
    /**
     * Set true by the first code request and never reset here, so it records that a request was
     * attempted, not that it succeeded.
     */
    private boolean isVerifyCodeBtnClick =false;

    private Button sureBtn,getVerificationCodeBtn;
    private AccountManager mAccountManager;
    private EditText accountEtx,passwordEtx,verifyCodeEtx;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext,"zk_res2_fragment_forget_pwd"),container,false);
        return view;
    }

    @Override
    protected void initVariable() {
        //获取ID
        accountEtx= view.findViewById(UIManager.getID(mContext,"zk_res2_etx_phone"));
        passwordEtx= view.findViewById(UIManager.getID(mContext,"zk_res2_etx_pwd"));
        sureBtn= view.findViewById(UIManager.getID(mContext,"zk_res2_btn_sure"));
        verifyCodeEtx = view.findViewById(UIManager.getID(mContext,"zk_res2_etx_verify_code"));
        getVerificationCodeBtn = view.findViewById(UIManager.getID(mContext,"zk_res2_btn_get_verify_code"));
        //创建AccountManager实例
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        //注册监听器
        sureBtn.setOnClickListener(this);
        getVerificationCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Dispatches by button id; any other id does nothing beyond super.onClick.
        if(id == sureBtn.getId()){
            forgetPwd();
        }else if(id == getVerificationCodeBtn.getId()){
            requestVerifyCode();
        }
    }

    private void requestVerifyCode(){
        String account = accountEtx.getText().toString();
        //验证手机号格式
        boolean checkPhone = ValidatorUtil.validatePhoneNum(account);
        if(!checkPhone){
            UiUtil.showShortToast(mContext,"手机号码不正确～");
            return;
        }
        // The button is disabled and the countdown started before the network call, so repeated
        // taps cannot send more requests while one is pending or during the 60 seconds.
        getVerificationCodeBtn.setClickable(false);
        countDownTimer.start();
        isVerifyCodeBtnClick =true;

        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(account);
        userInfo.setUnionEvent("forgot_password");
        mAccountManager.requestVerifyCode(userInfo, new UnionCallBack() {
            // Success needs no action because the countdown started above already controls the
            // button.
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFailure(String errorMsg) {
                UiUtil.showShortToastOnUiThread(mContext,errorMsg);
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countDownTimer.cancel();
                        getVerificationCodeBtn.setClickable(true);
                        getVerificationCodeBtn.setText("重新发送");
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so onTick and onFinish cannot touch getVerificationCodeBtn after the
        // view is gone.
        countDownTimer.cancel();
    }

    /**
     * Runs for 60,000 ms with a tick every 1,000 ms; it is created with the fragment, so each
     * start restarts the same countdown.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: with 45,300 ms left the label shows 45.
            getVerificationCodeBtn.setText(millisUntilFinished/1000+"秒后重发");
        }

        @Override
        public void onFinish() {
            getVerificationCodeBtn.setClickable(true);
            getVerificationCodeBtn.setText("重新发送");
        }
    };

    private void forgetPwd() {
        //获取账号、密码和验证码
        String account = accountEtx.getText().toString();
        final String password = passwordEtx.getText().toString();
        String verifyCode = verifyCodeEtx.getText().toString();
        //验证手机号格式
        boolean checkPhone = ValidatorUtil.validatePhoneNum(account);
        if(!checkPhone){
            UiUtil.showShortToast(mContext,"手机号码不正确～");
            return;
        }
        // The checks run in a fixed order and stop at the first failure: phone format, then a code
        // was requested, then a non-empty code, then the password via ValidatorUtil.
        if(!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext, "请先获取验证码～");
            return;
        }
        //验证验证码非空
        if(TextUtils.isEmpty(verifyCode)){
            UiUtil.showShortToast(mContext,"请输入验证码～");
            return;
        }
        //验证密码格式
        boolean checkPassWord = ValidatorUtil.validatePassword(password);
        if(!checkPassWord){
            UiUtil.showShortToast(mContext,"密码不能少于6位哦～");
            return;
        }

        // The dialog is hidden in both callbacks, so it stays up until the server answers.
        UiUtil.showProgressDialog(mContext);
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(account);
        userInfo.setNewPassword(password);
        userInfo.setVerifyCode(verifyCode);
        //调用AccountManager的方法
        mAccountManager.forgetPassword(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {
                UiUtil.hideProgressDialog(mContext);
                UiUtil.showShortToastOnUiThread(mContext,"修改成功,请重新登录");
                ((Activity)mContext).finish();
                // The new Activity receives the phone number under the account extra; what
                // FragmentType 8 shows is decided by FragmentContainerActivity.
                Intent intent = new Intent(mContext, FragmentContainerActivity.class);
                intent.putExtra("FragmentType",8);
                intent.putExtra("account",account);
                mContext.startActivity(intent);
            }

            @Override
            public void onFailure(String errorMsg) {
                UiUtil.hideProgressDialog(mContext);
                UiUtil.showShortToastOnUiThread(mContext,errorMsg);
            }
        });
    }
}
