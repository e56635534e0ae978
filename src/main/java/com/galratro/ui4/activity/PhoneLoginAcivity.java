/*
 * Lets a user sign in with a phone number and a texted verification code. onCreate sets the
 * layout, then initVariable binds the views and initListener wires them, so every view must be
 * bound before any listener is set. Tapping the code button checks the number and asks
 * AccountManager for a code under the "user_login2" purpose. On success, a 60-second
 * CountDownTimer locks that button. Typing the fourth code digit sends the number and code to
 * login, and the result goes to UnionSDK.sLoginInnerCallback after the top SDK activity is popped
 * and finished.
 */
package com.galratro.ui4.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.listener.CommonTextWatcher;

import java.lang.ref.WeakReference;

public class PhoneLoginAcivity extends BaseActivity {
    private EditText zk_new_main_edt_phone;
    private EditText zk_new_input_phone_code;
    private TextView zk_new_tv_phone_code;
    private ImageView zk_new_main_iv_phone_close;
    AccountManager mAccountManager;
    private ImageView zk_new_main_redpackage_iv_back;
    private TextView zk_new_tv_phone_tip;
    /**
     * Holds this activity once onCreate runs, and listeners and callbacks use it as their Context.
     * It is assigned before initListener, so no handler sees it unset.
     */
    private PhoneLoginAcivity mContext;
    /**
     * Runs for 60000 ms and ticks every 1000 ms, and it keeps the code button disabled while it
     * counts down.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            zk_new_tv_phone_code.setEnabled(false);
            // Integer division shows whole seconds, so 42500 ms left is shown as "重新获取(42)".
            zk_new_tv_phone_code.setText("重新获取(" +  millisUntilFinished / 1000 + ")");
        }
        @Override
        public void onFinish() {
            // On finish the button is enabled again, so a fresh code can be requested.
            zk_new_tv_phone_code.setEnabled(true);
            zk_new_tv_phone_code.setText("重新获取");
            ValidatorUtil.validatePhoneNum(zk_new_main_edt_phone.getText().toString());

        }
    };

    @Override
    protected void initView() {

    }

    @Override
    protected void initVariable() {
        // View IDs are looked up by resource name through UIManager, not through generated R
        // constants, so the layout must define each of these names.
        zk_new_main_edt_phone = (EditText) findViewById(UIManager.getID(this, "zk_new_main_edt_phone"));
        zk_new_input_phone_code = (EditText) findViewById(UIManager.getID(this, "zk_new_input_phone_code"));
        zk_new_tv_phone_code = (TextView) findViewById(UIManager.getID(this, "zk_new_tv_phone_code"));
        zk_new_main_iv_phone_close = (ImageView) findViewById(UIManager.getID(this, "zk_new_main_iv_phone_close"));
        zk_new_main_redpackage_iv_back = (ImageView) findViewById(UIManager.getID(this, "zk_new_main_redpackage_iv_back"));
        zk_new_tv_phone_tip = (TextView) findViewById(UIManager.getID(this,"zk_new_tv_phone_tip"));


    }

    @Override
    protected void initListener() {
        zk_new_tv_phone_tip.setVisibility(View.VISIBLE);

    // The "zk_invoke_phone_login" extra defaults to false. When it is true, the back arrow is
    // hidden and never gets a click handler.
    Boolean ismain = getIntent().getBooleanExtra("zk_invoke_phone_login",false);
    if(ismain){
        zk_new_main_redpackage_iv_back.setVisibility(View.GONE);
    }else{
        zk_new_main_redpackage_iv_back .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back pops the top entry off the SDK activity stack and finishes it. Then, when
                // the register type is "phone", it starts ThirdLoginManager's login with this
                // activity.
                WeakReference<Activity> ac = SdkActivityStackManager.getInstance().popActivity();
                if (ac != null) {
                    ac.get().finish();
                }
                if( SdkInfo.getInstance().getRegisterType().equals("phone")){
                    ThirdLoginManager.getInstance().login(mContext);
                }
            }
        });
    }



        zk_new_tv_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPhoneCode();

            }
        });
        zk_new_main_edt_phone.addTextChangedListener(new CommonTextWatcher(null){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The clear icon is shown only while the number field has text, and it hides again
                // once the field is empty.
                if(s.length()!= 0){
                    ValidatorUtil.validatePhoneNum(s.toString());
                    zk_new_main_iv_phone_close.setVisibility(View.VISIBLE);
                }else{
                    zk_new_main_iv_phone_close.setVisibility(View.GONE);

                }            }
        });
        zk_new_main_iv_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the number also clears the code, because a code is tied to the number
                // it was sent to.
                zk_new_main_edt_phone.setText("");
                zk_new_input_phone_code.setText("");

            }
        });
        zk_new_input_phone_code.addTextChangedListener(new CommonTextWatcher(null){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Login fires when the length is exactly 4, for example on typing the fourth
                // digit. A fifth digit makes the length 5 and does not fire it again.
                if(s.length() == 4){

                    // With no number typed, the code is wiped and a toast says the number cannot
                    // be empty. Wiping resets the length to 0, so the user can type four digits
                    // again.
                    if(TextUtils.isEmpty(zk_new_main_edt_phone.getText())) {
                        zk_new_input_phone_code.setText("");
                        UiUtil.showShortToastOnUiThread(mContext,"手机号不能为空");

                        return;
                    }
                    // UserInfo carries the number and code, and it is sent to login with type 1.
                    UserInfo userinfo = new UserInfo();
                    userinfo.setTelNum(zk_new_main_edt_phone.getText().toString());
                    userinfo.setVerifyCode(zk_new_input_phone_code.getEditableText().toString());
                    mAccountManager.login(mContext, userinfo ,1,new UnionCallBack<LoginResponse>(){
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            // On success the soft keyboard is hidden, the top SDK activity is
                            // finished, and the response is passed on to the SDK's inner login
                            // callback.
                            InputMethodManager imm = (InputMethodManager) zk_new_input_phone_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                // 隐藏键盘
                                imm.hideSoftInputFromWindow(zk_new_input_phone_code.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            WeakReference<Activity> ac = SdkActivityStackManager.getInstance().popActivity();
                            if (ac != null) {
                                ac.get().finish();
                            }

                            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                        }
                        @Override
                        public void onFailure(final String error) {
                            // Failure work is posted to the UI thread because it edits a view.
                            // Emptying the code field lets the next four digits trigger another
                            // login.
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    zk_new_input_phone_code.setText("");
                                    UnionSDK.sLoginInnerCallback.onFailure(error);
                                    UiUtil.showShortToastOnUiThread(mContext, error);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before initVariable and initListener run, since both resolve IDs
        // and build handlers with it.
        mContext = this;
        mAccountManager = new AccountManager();
        setContentView(UIManager.getLayout(mContext, "zk_new_main_redpackage_common_phone_layout"));
        initVariable();
        initListener();
    }
    private void requestPhoneCode(){
        // An invalid number stops here with a toast, and no request is sent.
        if (!ValidatorUtil.validatePhoneNum(zk_new_main_edt_phone.getText().toString())) {
            UiUtil.showShortToast(mContext, "手机号码不正确～");
            return;
        }
        // The progress dialog opened here is closed by both the success and failure branches.
        UiUtil.showProgressDialog(mContext);
        mAccountManager.requestVerifyCode(zk_new_main_edt_phone.getText().toString(), "user_login2", new UnionCallBack() {
            @Override
            public void onSuccess(Object result) {
                // On success the work hops to the UI thread to start the countdown, which then
                // owns the button's enabled state until it finishes.
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        UiUtil.hideProgressDialog(mContext);
                    countDownTimer.start();
                        zk_new_tv_phone_code.setEnabled(false);
                    }
                });

            }
            @Override
            public void onFailure(String error) {
                UiUtil.hideProgressDialog(mContext);
                zk_new_tv_phone_code.setEnabled(true);
                UiUtil.showShortToastOnUiThread(mContext, error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks from writing to this activity's views after it
        // is destroyed.
        countDownTimer.cancel();
    }

}
