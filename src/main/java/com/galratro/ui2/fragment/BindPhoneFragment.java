/*
 * Binds a phone number to the current account using an SMS verification code. The access token and
 * user id come from the host activity's intent, and the account comes from the local user store.
 * Requesting a code validates the number, disables the button and starts a 60-second countdown
 * before the server call; a failed request cancels the countdown and re-enables the button.
 * Binding checks the fields in a fixed order and requires that a code was requested earlier in
 * this fragment. It then sends everything to AccountManager.bindTel and finishes the activity on
 * success. The checkbox stores the user's reminder choice in preferences.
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
import android.widget.CompoundButton;
import android.widget.EditText;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseFragment;

public class BindPhoneFragment extends BaseFragment implements  CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private View view;
    private String uid;
    private String accessToken;
    private Button bindPhoneBtn;
    private EditText accountEtx;
    private EditText verifyCodeEtx;
    private Button getVerificationCodeBtn;
    private CheckBox mChkNextRemind;
    private Context mContext;
    private AccountManager mAccountManager;
    /**
     * Set to true once a code request passes the phone check, and never reset, even if that
     * request fails. bindPhone won't proceed while it is false.
     */
    private boolean isVerifyCodeBtnClick = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext,"zk_res2_fragment_bind_phone"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        accountEtx = (EditText) view.findViewById(UIManager.getID(mContext,"zk_res2_etx_phone"));
        verifyCodeEtx = (EditText) view.findViewById(UIManager.getID(mContext,"zk_res2_etx_verify_code"));
        bindPhoneBtn = (Button) view.findViewById(UIManager.getID(mContext,"zk_res2_btn_bind_phone"));
        getVerificationCodeBtn = (Button) view.findViewById(UIManager.getID(mContext,"zk_res2_btn_get_verify_code"));

        mChkNextRemind = (CheckBox) view.findViewById(UIManager.getID(mContext,"zk_res2_chk_next_remind"));

        mAccountManager = new AccountManager();
        // Either extra is null when the intent lacks it, and that value is passed on to bindTel as
        // it is.
        accessToken = getActivity().getIntent().getStringExtra("access_token");
        uid = getActivity().getIntent().getStringExtra("user_id");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        bindPhoneBtn.setOnClickListener(this);
        getVerificationCodeBtn.setOnClickListener(this);
        mChkNextRemind.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Saves the checkbox state at once, on every change, under the key is_remind_bind_phone.
        PreferenceUtil.putBoolean(mContext,  "is_remind_bind_phone", isChecked);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == bindPhoneBtn.getId()) {
            bindPhone();
        } else if (viewId == getVerificationCodeBtn.getId()) {
            requestVerifyCode();
        }
    }

    private void bindPhone() {
        final String phone = accountEtx.getText().toString();
        final String verifyCode = verifyCodeEtx.getText().toString();
        // Checks run in order: empty phone, phone format, code requested, empty code. The first
        // failure shows its toast and returns; e.g. a valid number with no code request yields
        // "请先获取验证码～" even if a code was typed.
        if (phone.isEmpty()) {
            UiUtil.showShortToast(mContext, "请输入手机号～");
            return;
        }
        if (!ValidatorUtil.validatePhoneNum(phone)) {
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


        UserInfo userInfo = new UserInfo();
        // The account is whatever UserDao.findPassword returns for the key "cur".
        userInfo.setUserAccount(UserDao.getInstance(mContext).findPassword("cur"));
        userInfo.setTelNum(phone);
        userInfo.setVerifyCode(verifyCode);
        userInfo.setToken(accessToken);
        userInfo.setUid(uid);
        // On success the whole host activity is closed after a toast. On failure only the server
        // message is toasted and the form stays as it is.
        mAccountManager.bindTel(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object response) {
                UiUtil.showShortToastOnUiThread(mContext, "绑定手机号码成功");
                getActivity().finish();
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.showShortToastOnUiThread(mContext, msg);
            }
        });
    }

    private void requestVerifyCode() {
        String phone = accountEtx.getText().toString();
        if (!ValidatorUtil.validatePhoneNum(phone)) {
            UiUtil.showShortToast(mContext, "手机号码不正确～");
            return;
        }
        // The button is disabled and the countdown started before the server call, so a second tap
        // can't send another request while waiting. The flag is set here whatever the outcome.
        getVerificationCodeBtn.setClickable(false);
        countDownTimer.start();
        isVerifyCodeBtnClick = true;
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phone);
        userInfo.setUnionEvent("phone_bind");
        mAccountManager.requestVerifyCode(userInfo, new UnionCallBack() {
            // On success nothing changes; the running countdown alone decides when the button is
            // usable again.
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onFailure(String error) {
                // Shows the error, then on the UI thread cancels the countdown and re-enables the
                // button with the resend label at once, without waiting out the 60 s.
                UiUtil.showShortToastOnUiThread(getActivity(), error);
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

    /**
     * Runs 60000 ms in total and ticks every 1000 ms. onTick shows whole seconds left by integer
     * division, e.g. 42500 ms left shows "42秒后重发". The timer is created with the fragment but
     * touches the button only while ticking, after initVariable has bound it.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            getVerificationCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        // When the 60 s run out, the button becomes clickable again and shows the resend label.
        public void onFinish() {
            getVerificationCodeBtn.setClickable(true);
            getVerificationCodeBtn.setText("重新发送");
        }
    };
}
