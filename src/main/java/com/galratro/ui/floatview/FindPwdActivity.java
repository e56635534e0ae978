/*
 * Lets a user set a new password after verifying a phone number by SMS code. The number comes from
 * the "phone" extra, shown masked and locked, or is typed in. requestVerifyCode validates the
 * number, disables the code button, starts a 60-second countdown and asks AccountManager to send a
 * code for the "forgot_password" event; a failed send cancels the countdown. findPwd only submits
 * after a code request has been sent from this screen, then validates the number, code and new
 * password and sends them with the current access token. On success it rewrites the locally stored
 * password and closes. The countdown timer is shared by requestVerifyCode, resetGetSMSCode and
 * onDestroy.
 */
package com.galratro.ui.floatview;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseActivity;

public class FindPwdActivity extends BaseActivity {
    private EditText etx_phone_number;
    private EditText etx_code;
    private Button btn_code;
    private ImageView btn_back;
    private Button zk_find_btn_submit;
    private EditText zk_find_et_new_pwd;
    /**
     * Set once a number passes validation and the code request goes out; findPwd refuses to submit
     * while it is false. It is never set back to false, even when the send fails.
     */
    private boolean isVerifyCodeBtnClick = false;
    private AccountManager mAccountManager;
    protected Context mContext;
    /**
     * Unmasked number from the "phone" extra; when non-empty it replaces the field text, which
     * then holds only the masked form.
     */
    private String phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which initView calls; requesting a window feature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this,"zk_activity_find_pwd"));
        // Assigned before the lookups below, which resolve ids through mContext.
        mContext = this;
        btn_code = findViewById(UIManager.getID(mContext,"zk_find_et_get_code"));
        etx_phone_number = findViewById(UIManager.getID(mContext,"zk_find_et_tel_number"));
        zk_find_et_new_pwd = findViewById(UIManager.getID(mContext,"zk_find_et_new_pwd"));
        etx_code = findViewById(UIManager.getID(mContext,"zk_find_et_tel_code"));
        zk_find_btn_submit = findViewById(UIManager.getID(mContext,"zk_find_btn_submit"));
        btn_back = findViewById(UIManager.getID(this,"zk_float_btn_account_back"));
        // Runs after the views are found, since initData writes into the phone field.
        initData();
    }

    private void initData() {
        mAccountManager = new AccountManager();
        phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)){
            etx_phone_number.setText(ValidatorUtil.ellipsesTel(phone));
            // The masked text is not meant to be edited; the real number is always taken from
            // phone instead.
            etx_phone_number.setFocusable(false);
        }
    }

    @Override
    protected void initListener() {
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
        zk_find_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findPwd();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 发送短信验证码
    private void requestVerifyCode() {
        String tel = etx_phone_number.getText().toString();
        // When the number came in as an extra, the field shows the masked form, so the unmasked
        // extra is sent instead.
        if (!TextUtils.isEmpty(phone)){
            tel = phone;
        }
        // 点击获取验证码按钮
        if (UiUtil.validateTel(mContext,tel)) {
            // 设置获取验证码按钮不可点击
            btn_code.setClickable(false);
            // 发送短信后启动倒计时
            countDownTimer.start();
            isVerifyCodeBtnClick = true;
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(tel);
            userInfo.setUnionEvent("forgot_password");
            mAccountManager.requestVerifyCode(userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {

                }

                @Override
                public void onFailure(String error) {
                    // resetGetSMSCode changes views, so it is posted to the UI thread; the toast
                    // helper below handles its own thread switch.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // 如果发送失败则取消倒计时
                            resetGetSMSCode();
                        }
                    });
                    UiUtil.showShortToastOnUiThread(mContext, error);
                }
            });
        }
    }

    // 重置返回，重新发送短信
    private void resetGetSMSCode() {
        // Cancelling stops further onTick calls, which would otherwise overwrite the "重新发送" label.
        countDownTimer.cancel();
        btn_code.setClickable(true);
        btn_code.setText("重新发送");
    }

    public void findPwd() {
        String tel;
        if (!TextUtils.isEmpty(phone)){
            tel = phone;
        }else {
            tel = etx_phone_number.getText().toString();
        }
        String verifyCode = etx_code.getText().toString();
        final String newPassword = zk_find_et_new_pwd.getText().toString();
        //判断是否为空
        if (tel.isEmpty() && verifyCode.isEmpty()){
            UiUtil.showShortToast(mContext,"请输入手机号～");
            return;
        }
        if (!isVerifyCodeBtnClick){
            UiUtil.showShortToast(mContext,"请先获取验证码～");
            return;
        }
        // The && chain stops at the first validator that returns false, so later fields are not
        // checked.
        if (UiUtil.validateTel(mContext,tel) && UiUtil.validateSmsCode(mContext, verifyCode) && UiUtil.validatePassword(FindPwdActivity.this, newPassword)) {
            UserInfo userInfo = new UserInfo();
            userInfo.setTelNum(tel);
            userInfo.setVerifyCode(verifyCode);
            userInfo.setNewPassword(newPassword);
            userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            mAccountManager.findPassword(userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {
                    UserDao userDao = UserDao.getInstance(mContext);
                    // The account stored under the "cur" key is fetched with findPassword, and its
                    // saved password is replaced with the new one, so the local copy matches the
                    // server.
                    String account = userDao.findPassword("cur");
                    userDao.update(account, newPassword);
                    UiUtil.showShortToastOnUiThread(FindPwdActivity.this, "新密码设置成功");
                    finish();
                }

                @Override
                public void onFailure(String error) {
                    UiUtil.showShortToastOnUiThread(FindPwdActivity.this, error);
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer ticks against this destroyed activity's button.
        countDownTimer.cancel();
    }

    //发送短信倒计时
    CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {
        public void onTick(long millisUntilFinished) {
            btn_code.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        public void onFinish() {
            btn_code.setClickable(true);
            btn_code.setText("重新发送");
        }
    };

}
