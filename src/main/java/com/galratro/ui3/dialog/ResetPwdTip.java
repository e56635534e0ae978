/*
 * Shows a non-cancelable dialog where the user resets a password with a phone number, a
 * verification code and a new password. onCreateView inflates the layout and binds the views, then
 * initListener wires text watchers that toggle the clear icons and recolor the code and submit
 * labels as the user types. Tapping the code label calls requestCode, which asks AccountManager
 * for a code and, on success, starts a shared 60-second CountDownTimer that blocks repeat
 * requests; onDestroyView cancels it. Tapping the submit label sends all three fields to
 * AccountManager.forgetPassword, and on success the phone number goes to the registered
 * ResetSuccessCallbeck before the dialog closes.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui3.listener.CommonTextWatcher;
import com.galratro.ui3.util.ViewStateUtil;

public class ResetPwdTip extends BaseDialogFragment {

    /**
     * Same inflated layout as the base class's rootView; both are used for view lookups below.
     */
    private View view;
    private ImageView zk_new_main_iv_reset_close;//关闭按钮
    private EditText zk_new_main_edt_reset_phone;//输入手机号
    private ImageView zk_new_main_iv_reset_phone_close;//叉叉
    private EditText zk_new_main_edt_reset_code;//输入验证码
    private TextView zk_new_main_tv_reset_code;//获取验证码
    private ImageView zk_new_main_iv_reset_code_close;//叉叉
    private EditText zk_new_main_edt_reset_pwd;//输入新密码
    private ImageView zk_new_main_iv_reset_pwd;//叉叉
    private CheckBox zk_new_main_iv_reset_pwd_eye;//查看密码
    private TextView zk_new_main_tv_reset_account;//修改密码
    /**
     * Underline view for the phone row, handed to that field's CommonTextWatcher; the next two
     * fields do the same for the code and password rows.
     */
    private View zk_new_main_v_reset_phone;
    private View zk_new_main_v_reset_code;
    private View zk_new_main_v_reset_pwd;

    /**
     * Created anew in each onCreateView and used for both the code request and the password reset.
     */
    private AccountManager mAccountManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which happens
        // after onCreateView returns the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog, so only the close icon or a
        // successful reset dismisses it.
        setCancelable(false);
        mAccountManager = new AccountManager();
        // The layout and every view ID are resolved from resource names through UIManager instead
        // of R constants.
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_new_main_account_reset_layout"), container, false);
        // rootView is a base-class field; the close icon is looked up through it and the rest
        // through view, both pointing to the same layout.
        rootView = view;
        zk_new_main_iv_reset_close = (ImageView) rootView.findViewById(UIManager.getID(mContext, "zk_new_main_iv_reset_close"));
        zk_new_main_edt_reset_phone = (EditText) view.findViewById(UIManager.getID(mContext, "zk_new_main_edt_reset_phone"));
        zk_new_main_iv_reset_phone_close = (ImageView) view.findViewById(UIManager.getID(mContext,
                "zk_new_main_iv_reset_phone_close"));
        zk_new_main_edt_reset_code = (EditText) view.findViewById(UIManager.getID(mContext, "zk_new_main_edt_reset_code"));
        zk_new_main_tv_reset_code = (TextView) view.findViewById(UIManager.getID(mContext, "zk_new_main_tv_reset_code"));
        zk_new_main_iv_reset_code_close = (ImageView) view.findViewById(UIManager.getID(mContext,
                "zk_new_main_iv_reset_code_close"));
        zk_new_main_edt_reset_pwd = (EditText) view.findViewById(UIManager.getID(mContext, "zk_new_main_edt_reset_pwd"));
        zk_new_main_iv_reset_pwd = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_new_main_iv_reset_pwd"));
        zk_new_main_iv_reset_pwd_eye = (CheckBox) view.findViewById(UIManager.getID(mContext,
                "zk_new_main_iv_reset_pwd_eye"));
        zk_new_main_tv_reset_account = (TextView) view.findViewById(UIManager.getID(mContext,
                "zk_new_main_tv_reset_account"));
        zk_new_main_v_reset_phone = view.findViewById(UIManager.getID(mContext, "zk_new_main_v_reset_phone"));
        zk_new_main_v_reset_code = view.findViewById(UIManager.getID(mContext, "zk_new_main_v_reset_code"));
        zk_new_main_v_reset_pwd = view.findViewById(UIManager.getID(mContext, "zk_new_main_v_reset_pwd"));
        // Listeners are wired only after every view is found, because each watcher reads all three
        // input fields through updateResetButtonColor.
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending ticks so onTick and onFinish do not touch the views after they are
        // destroyed.
        countDownTimer.cancel();
    }

    private void initListener() {

        zk_new_main_iv_reset_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        zk_new_main_iv_reset_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zk_new_main_edt_reset_phone.setText("");
            }
        });

        // Each change refreshes the submit color, shows the clear icon only while text exists, and
        // turns the code label green only for a number ValidatorUtil accepts; emptying the field
        // hides the icon but leaves the code label's last color.
        zk_new_main_edt_reset_phone.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_reset_phone) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateResetButtonColor();
                if (s.length() != 0) {
                    zk_new_main_iv_reset_phone_close.setVisibility(View.VISIBLE);
                    if (ValidatorUtil.validatePhoneNum(s.toString())) {
                        ViewStateUtil.setTextColor(zk_new_main_tv_reset_code, ViewStateUtil.themeColorGreen);
                    } else {
                        ViewStateUtil.setTextColor(zk_new_main_tv_reset_code, ViewStateUtil.themeColorGray);
                    }
                } else {
                    zk_new_main_iv_reset_phone_close.setVisibility(View.GONE);
                }
            }
        });

        zk_new_main_edt_reset_code.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_reset_code) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateResetButtonColor();
                // The code text only toggles its clear icon here; its value matters elsewhere only
                // as empty or non-empty.
                if (s.length() != 0) {
                    zk_new_main_iv_reset_code_close.setVisibility(View.VISIBLE);
                } else {
                   zk_new_main_iv_reset_code_close.setVisibility(View.GONE);
                }
            }
        });

        zk_new_main_iv_reset_code_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zk_new_main_edt_reset_code.setText("");
            }
        });

        //没有获取到验证码
        ViewStateUtil.setTextColor(zk_new_main_tv_reset_code, ViewStateUtil.themeColorGray);


        //设置获取验证码监听
        zk_new_main_tv_reset_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fires only while the label is clickable; every countdown tick turns that
                // off and onFinish turns it back on.
                requestCode();
            }
        });

        zk_new_main_edt_reset_pwd.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_reset_pwd) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateResetButtonColor();
                // The clear icon and the show-password toggle appear and disappear together with
                // the password text.
                if (s.length() != 0) {
                    zk_new_main_iv_reset_pwd.setVisibility(View.VISIBLE);
                    zk_new_main_iv_reset_pwd_eye.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_reset_pwd.setVisibility(View.GONE);
                    zk_new_main_iv_reset_pwd_eye.setVisibility(View.GONE);
                }
            }
        });

        zk_new_main_iv_reset_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zk_new_main_edt_reset_pwd.setText("");
            }
        });

        zk_new_main_iv_reset_pwd_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click arrives the CheckBox has already toggled, so isChecked
                // passes the new state on.
                UiUtil.setPasswordVisibility(zk_new_main_iv_reset_pwd_eye.isChecked(), zk_new_main_edt_reset_pwd);
            }
        });


        zk_new_main_tv_reset_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog shown here is hidden again in both the success and failure
                // callbacks.
                UiUtil.showProgressDialog(mContext);
                UserInfo userInfo = new UserInfo();
                userInfo.setTelNum(zk_new_main_edt_reset_phone.getText().toString());
                userInfo.setNewPassword(zk_new_main_edt_reset_pwd.getText().toString());
                userInfo.setVerifyCode(zk_new_main_edt_reset_code.getText().toString());
                mAccountManager.forgetPassword(userInfo, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        UiUtil.hideProgressDialog(mContext);
                        UiUtil.showShortToastOnUiThread(mContext,"修改成功,请重新登录");
                        // Notifying the listener and dismissing touch the UI, so they are posted
                        // to the hosting activity's UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // setListener must have been called before a reset succeeds; the
                                // listener receives the phone field's text as it reads at this
                                // moment.
                                listener.change(zk_new_main_edt_reset_phone.getText().toString());
                                dismiss();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.hideProgressDialog(mContext);
                        UiUtil.showShortToastOnUiThread(mContext,msg);
                    }
                });
            }
        });

    }


    /**
     * 60秒倒计时，每秒刷新一次
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished is divided as a long, so 42500 ms left shows 42; the label is
            // made unclickable again on every tick.
            zk_new_main_tv_reset_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            zk_new_main_tv_reset_code.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Re-enables code requests and turns the label green without rechecking the phone
            // number.
            zk_new_main_tv_reset_code.setClickable(true);
            zk_new_main_tv_reset_code.setText("重新获取");
            ViewStateUtil.setTextColor(zk_new_main_tv_reset_code, ViewStateUtil.themeColorGreen);
        }
    };


    /**
     * Requests a verification code for the typed phone number under the forgot_password event; on
     * success the progress dialog is hidden, the countdown starts and the label turns gray.
     */
    private void requestCode() {
        UiUtil.showProgressDialog(mContext);
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(zk_new_main_edt_reset_phone.getText().toString());
        userInfo.setUnionEvent("forgot_password");
        mAccountManager.requestVerifyCode(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.hideProgressDialog(mContext);
                        countDownTimer.start();
                        ViewStateUtil.setTextColor(zk_new_main_tv_reset_code, ViewStateUtil.themeColorGray);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // On failure the timer is not started, so the label stays clickable for another
                // try after the server's message is shown.
                UiUtil.hideProgressDialog(mContext);
                UiUtil.showShortToastOnUiThread(mContext, msg);
            }
        });
    }


    /**
     * Green only when all three fields are non-empty, e.g. phone and password typed but code empty
     * gives gray; every field's watcher calls this so the color tracks each edit.
     */
    private void updateResetButtonColor() {
        String phone = zk_new_main_edt_reset_phone.getText().toString();
        String code = zk_new_main_edt_reset_code.getText().toString();
        String pwd = zk_new_main_edt_reset_pwd.getText().toString();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(pwd)) {
            ViewStateUtil.setTextColor(zk_new_main_tv_reset_account, ViewStateUtil.themeColorGreen);
        } else {
            ViewStateUtil.setTextColor(zk_new_main_tv_reset_account, ViewStateUtil.themeColorGray);
        }
    }

    /**
     * Set by the host and called only from the success branch of the reset request.
     */
    private ResetSuccessCallbeck listener;

    public void setListener(ResetSuccessCallbeck listener) {
        this.listener = listener;
    }

    /**
     * change receives the phone number that was used for the reset.
     */
    public interface ResetSuccessCallbeck {
        void change(String phone);
    }
}
