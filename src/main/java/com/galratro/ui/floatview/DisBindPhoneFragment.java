/*
 * Runs the first step of changing the account's bound phone, which is unbinding the current
 * number. The number comes from the hosting Activity's intent extra "tel" and is shown masked and
 * read-only. The user then requests an SMS code for the "phone_disbind" event and submits that
 * code with the number and the user's access token. On success, the code returned by the server
 * and the old number are passed to CommonFragmentContainerActivity.setExBindPhoneFragment.
 * onAttach must store the context and onCreateView must keep the root view before initView looks
 * up widgets; initListener then wires the two buttons.
 */
package com.galratro.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseFragment;

public class DisBindPhoneFragment extends BaseFragment {

    /**
     * Host context set in onAttach. It is cast to Activity in several places, so this fragment
     * only works when attached to an Activity.
     */
    protected Context mContext;
    private View view;
    private Button btn_code;
    private Button zk_bind_btn_submit;
    private EditText etx_phone_number;
    private EditText etx_code;
    private AccountManager mAccountManager;

    /**
     * Set to true once a code request passes phone validation and is never cleared. After one
     * attempt, even a failed one, submitting no longer asks the user to fetch a code first.
     */
    private boolean isVerifyCodeBtnClick = false;
    /**
     * The unmasked number from the intent; the text field shows only the masked form, so every
     * request reads this field instead of the field text.
     */
    private String phone;

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name through UIManager; the inflated root is kept so initView
        // can find its children.
        view = inflater.inflate(UIManager.getLayout(mContext , "zk_fragment_disbind_phone"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        btn_code = (Button) view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_bind_phone_get_code"));
        zk_bind_btn_submit = (Button)view.findViewById(UIManager.getID(mContext , "zk_bind_btn_submit"));
        etx_phone_number = (EditText) view.findViewById(UIManager.getID(mContext , "zk_float_btn_account_bind_phone_number"));
        etx_code = (EditText) view.findViewById(UIManager.getID(mContext , "zk_float_btn_account_bind_phone_code"));

        initData();
    }

    private void initData() {
        mAccountManager = new AccountManager();
        // getStringExtra returns null when the intent has no "tel" extra.
        phone = ((Activity) mContext).getIntent().getStringExtra("tel");
        etx_phone_number.setText(ValidatorUtil.ellipsesTel(phone));
        // Made read-only because this step always works on the already bound number.
        etx_phone_number.setFocusable(false);
    }

    @Override
    protected void initListener() {
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
        zk_bind_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disBindTel();
            }
        });
    }

    /**
     * A 60-second countdown that ticks once a second. For example, 45300 ms left shows 45 in the
     * label, because integer division drops the remainder. onFinish makes the button clickable
     * again.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_code.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            btn_code.setClickable(true);
            btn_code.setText("重新发送");
        }
    };

    private void requestVerifyCode() {
        // Nothing happens unless UiUtil.validateTel accepts the number.
        if (UiUtil.validateTel(mContext, phone)) {
            // The button is disabled and the countdown started before the server answers, so
            // repeated taps cannot send duplicate requests within 60 seconds.
            btn_code.setClickable(false);
            countDownTimer.start();
            isVerifyCodeBtnClick = true;
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(phone);
            userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            // The event tag tells the shared requestVerifyCodeDisBind endpoint that this is an
            // unbind; ExBindPhoneFragment sends "phone_bind" through the same call.
            userInfo.setUnionEvent("phone_disbind");
            mAccountManager.requestVerifyCodeDisBind(userInfo, new UnionCallBack() {
                // On success the countdown simply keeps running.
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onFailure(String msg) {
                    UiUtil.showShortToastOnUiThread(mContext, msg);
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetGetSMSCode();
                        }
                    });
                }
            });
        }
    }

    /**
     * Cancelling first stops a pending onFinish from changing the label later; the button is then
     * usable again at once.
     */
    private void resetGetSMSCode() {
        countDownTimer.cancel();
        btn_code.setClickable(true);
        btn_code.setText("重新发送");
    }

    public void disBindTel() {
        String code = etx_code.getText().toString();

        // Rejects only when both the number and the code are empty; other gaps are left to the
        // validators below.
        if (phone.isEmpty() && code.isEmpty()) {
            UiUtil.showShortToast(mContext, "请输入手机号～");
            return;
        }
        if (!isVerifyCodeBtnClick) {
            UiUtil.showShortToast(mContext, "请先获取验证码～");
            return;
        }
        // Both validators must pass before anything is sent to the server.
        if (UiUtil.validateTel(mContext, phone) && UiUtil.validateSmsCode(mContext, code)) {
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(phone);
            userInfo.setVerifyCode(code);
            userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            mAccountManager.disBindTel(userInfo, new UnionCallBack<String>() {
                @Override
                public void onSuccess(String disBindCode) {
                    // Success requires the host to be CommonFragmentContainerActivity. The switch
                    // to the next step runs on the UI thread and carries the server's unbind code
                    // and the old number.
                    final CommonFragmentContainerActivity containerActivity = (CommonFragmentContainerActivity) mContext;
                    containerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            containerActivity.setExBindPhoneFragment(disBindCode, phone);
                        }
                    });
                }

                @Override
                public void onFailure(String msg) {
                    // On failure only a toast appears and no state changes, so the user can
                    // correct the code and submit again.
                    UiUtil.showShortToastOnUiThread(mContext, msg);
                }
            });
        }
    }
}
