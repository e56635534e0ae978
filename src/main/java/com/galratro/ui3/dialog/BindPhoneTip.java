/*
 * Dialog that binds a phone number to the logged-in account. Typing 11 characters enables the
 * get-code button; it requests a "phone_bind" verification code and, on success, shows the code
 * field and starts a 60-second resend countdown. Typing a fourth code character sends the bind
 * request at once. mCountDownTimer is shared by the phone watcher, the countdown and
 * onDestroyView, and it blocks new requests while a countdown runs. When the dialog is dismissed
 * it either reopens the user-center float window or continues user certification, depending on
 * which setBaseInfo overload was used.
 */
package com.galratro.ui3.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui3.listener.CommonTextWatcher;

public class BindPhoneTip extends BaseDialogFragment {
    private ImageView zk_new_main_iv_bind_phone_close;
    private EditText zk_new_main_edt_phone;
    private TextView zk_new_input_phone_code;
    private TextView zk_new_tv_phone_code;
    private ImageView zk_new_main_iv_phone_close;
    private View zk_new_main_v_phone;
    private String accessToken;
    private String uid;
    private AccountManager mAccountManager;
    /**
     * Stays false unless the three-argument setBaseInfo sets it; onDismiss uses it to pick where
     * to go next.
     */
    private Boolean isUserCenter = false;
    private CountDownTimer mCountDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        View rootView = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_account_bind_phone"), container, false);
        this.rootView = rootView;
        mAccountManager = new AccountManager();
        zk_new_main_edt_phone = (EditText) rootView.findViewById(UIManager.getID(mContext, "zk_new_main_edt_phone"));
        zk_new_input_phone_code = (TextView) rootView.findViewById(UIManager.getID(mContext, "zk_new_input_phone_code"));
        zk_new_tv_phone_code = (TextView) rootView.findViewById(UIManager.getID(mContext, "zk_new_tv_phone_code"));
        zk_new_tv_phone_code.setClickable(false);
        zk_new_main_iv_phone_close = (ImageView) rootView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_phone_close"));
        zk_new_main_v_phone = rootView.findViewById(UIManager.getID(mContext, "zk_new_main_v_phone"));
        zk_new_main_iv_bind_phone_close = (ImageView) rootView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_bind_phone_close"));
        initListener();
        return rootView;
    }

    public void setBaseInfo(String accessToken, String uid) {
        this.accessToken = accessToken;
        this.uid = uid;
    }

    /**
     * Use this overload to return to the user-center float window on dismissal. Passing null makes
     * onDismiss throw NullPointerException when it unboxes the value.
     */
    public void setBaseInfo(String accessToken, String uid, Boolean isUserCenter) {
        this.accessToken = accessToken;
        this.uid = uid;
        this.isUserCenter = isUserCenter;
    }

    private void initListener() {
        zk_new_main_iv_bind_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        zk_new_tv_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPhoneCode();
            }
        });
        // The button starts disabled; only the phone watcher below turns it on again.
        zk_new_tv_phone_code.setClickable(false);

        zk_new_main_edt_phone.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_phone) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Only the length is checked, not whether the text is digits. Any 11 characters
                // enable the button unless a countdown is running (mCountDownTimer non-null), so
                // editing the number does not skip the 60-second wait.
                if (s.length() == 11) {
                    zk_new_tv_phone_code.setClickable(mCountDownTimer == null);
                    zk_new_main_iv_phone_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_tv_phone_code.setClickable(false);
                    zk_new_main_iv_phone_close.setVisibility(View.GONE);
                }
            }
        });
        zk_new_main_iv_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the phone text also triggers the watcher above, which disables the
                // button and hides this clear icon.
                zk_new_main_edt_phone.setText("");
                zk_new_input_phone_code.setText("");
            }
        });

        zk_new_input_phone_code.addTextChangedListener(new CommonTextWatcher(null) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Runs on every edit that leaves exactly 4 characters, so deleting to 3 and typing
                // again sends the bind again. The token and uid come from the current UserManager
                // user, not from setBaseInfo.
                if (s.length() == 4) {  //输入的验证码为4位时，调用绑定
                    UserInfo userInfo = new UserInfo();
                    userInfo.setTelNum(zk_new_main_edt_phone.getText().toString());
                    userInfo.setVerifyCode(zk_new_input_phone_code.getEditableText().toString());
                    userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
                    userInfo.setUid(UserManager.getInstance().getUserInfo().getUnion_user_id());

                    mAccountManager.bindTel(userInfo, new UnionCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            // Dismissing triggers onDismiss, which goes on to the user center or
                            // to certification.
                            BindPhoneTip.this.dismiss();
                            UiUtil.showShortToastOnUiThread(mContext, "绑定手机号码成功");
                        }

                        @Override
                        public void onFailure(String msg) {
                            UiUtil.showShortToastOnUiThread(mContext, msg);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismissal handling, so the next screen opens once this dialog has
        // gone.
        if (isUserCenter) {
            UnionSDK.getInstance().getmUserCenterAdpater().showFloatWindowDetail();
        } else {
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            UnionSDK.getInstance().onCertifyUser(mContext, userInfo, null, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ticks that would otherwise keep setting text on a destroyed layout.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void requestPhoneCode() {
        // The timer is built before the request but started only after the server accepts it, so a
        // failed request leaves the button clickable for another try.
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, e.g. 59,400 ms shows 59; each tick also keeps the
                // button disabled.
                zk_new_tv_phone_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");
                zk_new_tv_phone_code.setClickable(false);
            }

            @Override
            public void onFinish() {
                // Clearing the field lets the phone watcher enable the button again on the next
                // edit.
                mCountDownTimer = null;
                zk_new_tv_phone_code.setClickable(true);
                zk_new_tv_phone_code.setText("重新获取");
            }
        };

        mAccountManager.requestVerifyCode(zk_new_main_edt_phone.getText().toString(), "phone_bind", new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Both outcomes touch views only on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zk_new_input_phone_code.setVisibility(View.VISIBLE);
                        // start() returns the timer itself, so mCountDownTimer is non-null from
                        // here until onFinish runs.
                        mCountDownTimer = countDownTimer.start();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                    }
                });

            }
        });

    }

}
