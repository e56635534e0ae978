/*
 * Runs a sign-in screen that uses a phone number and an SMS code. Tapping the code button checks
 * the number, locks the button behind a 60-second countdown and sets a flag. Login refuses to go
 * on until that flag shows a code was requested at least once. Login builds a UserInfo from the
 * phone and code and passes the AccountManager result straight to the callback held by the host
 * FragmentContainerActivity. The other taps open container screens, and the countdown is cancelled
 * when the view is destroyed.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseFragment;
import com.galratro.ui2.activity.FragmentContainerActivity;

public class PhoneLoginFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Set in onAttach and later cast to Activity to post UI work, so the host must be an Activity.
     */
    private Context mContext;
    private View view;
    private EditText accountEtx;
    private EditText verifyCodeEtx;
    private Button loginBtn;
    private LinearLayout llForgetPassword;
    private LinearLayout llPhoneRegister;
    private Button getVerificationCodeBtn;
    private ImageView ivService;
    /**
     * Turns true once a code request passes phone validation and then stays true for this
     * fragment's life, even if that request fails; login checks it.
     */
    private boolean isVerifyCodeBtnClick = false;

    private AccountManager mAccountManager;
    /**
     * Receives the login outcome, taken from the host activity; success and failure are passed
     * through unchanged.
     */
    private UnionCallBack<LoginResponse> mUnionCallBack;
    /**
     * Holds the last number read at login or pushed in through setAccount.
     */
    private String account;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_res2_fragment_phone_login"), container, false);
        return view;
    }

    /**
     * Reads the root saved by onCreateView, so it must run after that; initListener uses the
     * fields set here.
     */
    @Override
    protected void initVariable() {
        accountEtx = (EditText) view.findViewById(UIManager.getID(mContext, "zk_res2_etx_phone"));
        verifyCodeEtx = (EditText) view.findViewById(UIManager.getID(mContext, "zk_res2_etx_verify_code"));
        loginBtn = (Button) view.findViewById(UIManager.getID(mContext, "zk_res2_btn_login"));
        llForgetPassword = (LinearLayout) view.findViewById(UIManager.getID(mContext, "zk_res2_ll_forget_pwd"));
        llPhoneRegister = (LinearLayout) view.findViewById(UIManager.getID(mContext, "zk_res2_ll_phone_register"));
        getVerificationCodeBtn = (Button) view.findViewById(UIManager.getID(mContext, "zk_res2_btn_get_verify_code"));
        ivService = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_res2_iv_service"));
        mAccountManager = new AccountManager();
        // This cast requires a FragmentContainerActivity host; any other host throws
        // ClassCastException.
        mUnionCallBack = ((FragmentContainerActivity) getActivity()).getUnionCallBack();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        loginBtn.setOnClickListener(this);
        llForgetPassword.setOnClickListener(this);
        llPhoneRegister.setOnClickListener(this);
        getVerificationCodeBtn.setOnClickListener(this);
        ivService.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {
        // Compares the clicked id with each view's id in turn; an id that matches none of them is
        // ignored.
        super.onClick(v);
        int id = v.getId();
        if (id == loginBtn.getId()) {
            login();
        } else if (id == llForgetPassword.getId()) {
            // Each target screen is chosen by the integer codes handed to the shared container
            // launcher.
            InvokeUi.invokeFragmentCommonContainer(getActivity(),16);
        } else if (id == llPhoneRegister.getId()) {
            InvokeUi.invokeFragmentCommonContainer(getActivity(),11, 11);
        } else if (id == getVerificationCodeBtn.getId()) {
            requestVerifyCode();
        } else if (id == ivService.getId()) {
            InvokeUi.invokeFragmentCommonContainer(getActivity(),13);
        }
    }

    private void requestVerifyCode() {
        String phone = accountEtx.getText().toString();
        // An invalid number stops here with a toast, before the button is locked or the flag is
        // set.
        if (!ValidatorUtil.validatePhoneNum(phone)) {
            UiUtil.showShortToast(mContext, "手机号码不正确～");
            return;
        }
        // The button is locked and the countdown started before the network call, so a second tap
        // cannot send a duplicate request while one is pending.
        getVerificationCodeBtn.setClickable(false);
        countDownTimer.start();
        isVerifyCodeBtnClick = true;
        // Success needs no handling because the countdown is already running; only failure rewinds
        // the UI.
        mAccountManager.requestVerifyCode(phone, "user_login", new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(String msg) {
                // Shows the server message, then on the main thread cancels the countdown and
                // re-enables the button, so the user can retry at once instead of waiting out the
                // minute.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ticks that would otherwise keep writing to the button of a destroyed view.
        countDownTimer.cancel();
    }

    /**
     * Runs 60 seconds in 1-second steps; it is built with the fragment but only started by
     * requestVerifyCode, after the button field is set.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds, truncated: 59,400 ms remaining shows 59.
            getVerificationCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            // Unlocks the button once the full minute has passed without an earlier reset on
            // failure.
            getVerificationCodeBtn.setClickable(true);
            getVerificationCodeBtn.setText("重新发送");
        }
    };

    private void login() {
        // Overwrites the field, so a value stored by setAccount is replaced by whatever the input
        // holds at login time.
        account = accountEtx.getText().toString();
        String verifyCode = verifyCodeEtx.getText().toString();
        if (!ValidatorUtil.validatePhoneNum(account)) {
            UiUtil.showShortToast(mContext, "手机号码不正确～");
            return;
        }
        // Checks run in the order phone, code requested, code not empty; the first that fails
        // shows its toast and returns.
        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext, "请先获取验证码～");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            UiUtil.showShortToast(mContext, "请输入验证码～");
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(account);
        userInfo.setVerifyCode(verifyCode);
        UiUtil.showProgressDialog(getActivity());
        // The activity, user info and type 1 are passed through, and the result goes only to the
        // host's callback.
        mAccountManager.login(getActivity(), userInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                mUnionCallBack.onSuccess(loginResponse);
            }

            @Override
            public void onFailure(String msg) {
                mUnionCallBack.onFailure(msg);
            }
        });
    }

    /**
     * Can be called before the views exist: the value is always stored, but the field is only
     * filled once it has been looked up. With views present, a null account throws at length().
     */
    public void setAccount(String account) {
        this.account = account;
        if(accountEtx != null){
            accountEtx.setText(account);
            // Puts the cursor after the last character, for example at index 11 for an 11-digit
            // number.
            accountEtx.setSelection(account.length());
        }
    }
}
