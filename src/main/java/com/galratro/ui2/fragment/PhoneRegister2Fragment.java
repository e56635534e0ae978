/*
 * Runs a phone registration screen. It requires the agreement box to be checked, a code to have
 * been requested, a non-empty code and a password that ValidatorUtil accepts, and then it
 * registers. Tapping the code button checks the number, locks the button behind a 60-second
 * countdown and sets the flag that register checks. A successful registration logs in at once with
 * the same UserInfo. The login result goes to UnionSDK.sLoginInnerCallback, and on success the
 * host activity finishes with RESULT_OK. The countdown is cancelled when the view is destroyed.
 */
package com.galratro.ui2.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseFragment;

public class PhoneRegister2Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach and cast to Activity both to post UI work and to finish, so the host must be
     * an Activity.
     */
    private Context mContext;
    private View view;
    private EditText accountEtx;
    private EditText passwordEtx;
    private CheckBox agreementChk;
    private TextView agreementTv;
    private Button registerBtn;
    private EditText verifyCodeEtx;
    private Button getVerificationCodeBtn;
    /**
     * Set true when a code request passes phone validation and never reset, even if that request
     * fails.
     */
    private boolean isVerifyCodeBtnClick = false;
    private AccountManager mAccountManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_res2_fragment_phone_register2"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        accountEtx = (EditText) view.findViewById(UIManager.getID(mContext,"zk_res2_etx_phone"));
        passwordEtx = (EditText) view.findViewById(UIManager.getID(mContext,"zk_res2_etx_pwd"));
        agreementChk = (CheckBox) view.findViewById(UIManager.getID(mContext,"zk_res2_chk_agreement"));
        agreementTv = (TextView) view.findViewById(UIManager.getID(mContext,"zk_res2_tv_protocol"));
        registerBtn = (Button) view.findViewById(UIManager.getID(mContext,"zk_res2_btn_reg"));
        verifyCodeEtx = (EditText) view.findViewById(UIManager.getID(mContext,"zk_res2_etx_verify_code"));
        getVerificationCodeBtn = (Button) view.findViewById(UIManager.getID(mContext,"zk_res2_btn_get_verify_code"));
        // Each fragment owns its own AccountManager, used for the code request, registration and
        // login.
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        registerBtn.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
        getVerificationCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes by comparing ids; taps on views that match none of them do nothing here.
        super.onClick(v);
        int id = v.getId();
        if (id == registerBtn.getId()) {
            register();
        } else if (id == agreementTv.getId()) {
            // Tapping the agreement text opens container screen 12 and leaves the checkbox state
            // as it is.
            InvokeUi.invokeFragmentCommonContainer(mContext, 12);
        } else if (id == getVerificationCodeBtn.getId()) {
            requestVerifyCode();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending ticks so the countdown no longer updates a button whose view is gone.
        countDownTimer.cancel();
    }

    /**
     * Runs 60 seconds in 1-second steps; only requestVerifyCode starts it, after the button field
     * is set.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60*1000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds, truncated: 42,700 ms remaining shows 42.
            getVerificationCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            getVerificationCodeBtn.setClickable(true);
            getVerificationCodeBtn.setText("重新发送");
        }
    };

    private void requestVerifyCode() {
        String phone = accountEtx.getText().toString();
        // An invalid number returns before the button is locked or the flag is set.
        if (!ValidatorUtil.validatePhoneNum(phone)) {
            UiUtil.showShortToast(mContext, "手机号码不正确～");
            return;
        }
        // Locking the button before the request stops a second tap from sending a duplicate while
        // the first is pending.
        getVerificationCodeBtn.setClickable(false);
        countDownTimer.start();
        isVerifyCodeBtnClick = true;
        // Sends "user_register" as the purpose; only failure needs handling, because on success
        // the countdown keeps running.
        mAccountManager.requestVerifyCode(phone, "user_register", new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(String msg) {
                // Shows the failure message, then on the main thread cancels the countdown and
                // re-enables the button so the user can retry without waiting.
                UiUtil.showShortToastOnUiThread(getActivity(), msg);
                ((Activity) mContext).runOnUiThread(new Runnable() {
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

    private void register() {
        // An unchecked agreement box skips everything else, including phone validation.
        if (agreementChk.isChecked()) {
            String account = accountEtx.getText().toString();
            String password = passwordEtx.getText().toString();
            String verifyCode = verifyCodeEtx.getText().toString();
            // Checks run phone, code requested, code not empty, password; the first that fails
            // shows its toast and returns, so the user sees one error at a time.
            if (!ValidatorUtil.validatePhoneNum(account)) {
                UiUtil.showShortToast(mContext, "手机号码不正确～");
                return;
            }
            if (!isVerifyCodeBtnClick) {
                UiUtil.showShortToast(mContext, "请先获取验证码～");
                return;
            }
            if (TextUtils.isEmpty(verifyCode)) {
                UiUtil.showShortToast(mContext, "请输入验证码～");
                return;
            }
            if (!ValidatorUtil.validatePassword(password)) {
                UiUtil.showShortToast(mContext, "密码不能少于6位哦～");
                return;
            }
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(account);
            // The phone number also serves as the account name.
            userInfo.setUserAccount(account);
            userInfo.setPassword(password);
            userInfo.setVerifyCode(verifyCode);
            UiUtil.showProgressDialog(getActivity());
            // Both outcomes hide the progress dialog before doing anything else.
            mAccountManager.registerByPhone(userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {
                    UiUtil.hideProgressDialog(mContext);
                    // Logs in with the same UserInfo, still holding the password and code; type 1
                    // is passed through.
                    mAccountManager.login(mContext, userInfo, 1, loginResponseUnionCallBack);
                }

                @Override
                public void onFailure(String msg) {
                    UiUtil.hideProgressDialog(mContext);
                    // On failure the user stays on this screen with the server message shown.
                    UiUtil.showShortToastOnUiThread(mContext, msg);
                }
            });
        } else {
            UiUtil.showShortToast(mContext, "必须同意用户协议哦～");
        }
    }

    /**
     * Login result handler that forwards both outcomes to the SDK-wide static callback.
     */
    private UnionCallBack<LoginResponse> loginResponseUnionCallBack = new UnionCallBack<LoginResponse>() {
        @Override
        public void onSuccess(LoginResponse loginResponse) {
            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
            // The activity is closed with RESULT_OK on the main thread, since login may report
            // from another thread.
            final Activity activity = (Activity) mContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
        }

        @Override
        public void onFailure(String msg) {
            // On failure the activity stays open; only the SDK callback is told.
            UnionSDK.sLoginInnerCallback.onFailure(msg);

        }
    };
}
