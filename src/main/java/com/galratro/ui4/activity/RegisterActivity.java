/*
 * Registers an account with a name and a password, then logs it in at once. onCreate sets mContext
 * and the layout, then initVariable creates the AccountManager and binds views by name, then
 * initListener wires them. The register button refuses names that pass the phone-number check,
 * shows a progress dialog and calls register. After a successful registration it reports the
 * sign-up to ZKMeidaManager, JrttUtil and KsUtil, logs in with login type 1 and passes the result
 * to UnionSDK.sLoginInnerCallback. The system back key is ignored, so the way out is the back
 * arrow.
 */
package com.galratro.ui4.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.JrttUtil;
import com.galratro.core.utils.KsUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.listener.CommonTextWatcher;
import com.galratro.ui3.listener.ZKViewOnClickListener;
import com.galratro.ui3.util.ViewStateUtil;
import com.welrilio.media.ZKMeidaManager;

import java.lang.ref.WeakReference;

public class RegisterActivity extends BaseActivity{
    private Context mContext;
    private ImageView zk_new_main_redpackage_iv_back;
    private EditText zk_new_main_edt_quick_account;
    private  ImageView zk_new_main_iv_quick_account_close;
    private EditText zk_new_main_edt_quick_pwd;
    private  ImageView zk_new_main_iv_quick_pwd_close;
    private CheckBox zk_new_cb_quick_pwd_eye;
    private TextView zk_new_main_tv_account_quick_login;
    private TextView zk_new_main_tv_quick_protocol_tip;
    private CheckBox zk_new_main_cb_quick_protocol;
    private TextView zk_new_main_tv_quick_protocol;
    private AccountManager mAccountManager;

    @Override
    protected void initView() {
    }
    @Override
    protected void initVariable() {
        // The AccountManager is created here rather than in onCreate, so initVariable must run
        // before initListener uses it.
        mAccountManager = new AccountManager();
        zk_new_main_redpackage_iv_back = (ImageView) findViewById(UIManager.getID(mContext, "zk_new_main_redpackage_iv_back"));
        // The "quick" fields bind to IDs without that word, for example zk_new_main_edt_account,
        // so these names do not match the layout names.
        zk_new_main_edt_quick_account = (EditText)findViewById(UIManager.getID(this,"zk_new_main_edt_account"));
        zk_new_main_iv_quick_account_close = (ImageView) findViewById(UIManager.getID(this,"zk_new_main_iv_account_close"));
        zk_new_main_edt_quick_pwd= (EditText)findViewById(UIManager.getID(this,"zk_new_main_edt_pwd"));
        zk_new_main_iv_quick_pwd_close= (ImageView) findViewById(UIManager.getID(this,"zk_new_main_iv_pwd_close"));
        zk_new_cb_quick_pwd_eye= (CheckBox) findViewById(UIManager.getID(this,"zk_new_iv_eye"));
        zk_new_main_tv_account_quick_login= (TextView) findViewById(UIManager.getID(this,"zk_new_main_tv_account_login"));

        zk_new_main_tv_quick_protocol_tip= (TextView) findViewById(UIManager.getID(this,"zk_new_main_tv_quick_protocol_tip"));
        zk_new_main_cb_quick_protocol = (CheckBox) findViewById(UIManager.getID(this,"zk_new_main_cb_quick_protocol"));
        zk_new_main_tv_quick_protocol= (TextView) findViewById(UIManager.getID(this,"zk_new_main_tv_quick_protocol"));

    }

    @Override
    protected void initListener() {
        // LinkMovementMethod makes the clickable spans in the agreement text respond to taps. A
        // transparent highlight hides the colour shown while a link is pressed.
        zk_new_main_tv_quick_protocol_tip.setMovementMethod(LinkMovementMethod.getInstance());
        // The agreement text is built by makeProtocolString with the theme green.
        zk_new_main_tv_quick_protocol_tip.setText(makeProtocolString(mContext,ViewStateUtil.themeColorGreen));
        zk_new_main_tv_quick_protocol_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));

        zk_new_main_edt_quick_account.addTextChangedListener(new CommonTextWatcher(zk_new_main_edt_quick_account){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if(s.length() != 0){
                    zk_new_main_edt_quick_pwd.getText().length();
                    // The clear icon for the account shows only while the field has text.
                    zk_new_main_iv_quick_account_close.setVisibility(View.VISIBLE);
                }else{
                    zk_new_main_iv_quick_account_close.setVisibility(View.GONE);
                }            }
        });
        zk_new_main_iv_quick_account_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the account also clears the password, which was typed for that name.
                zk_new_main_edt_quick_account.setText("");
                zk_new_main_edt_quick_pwd.setText("");
            }
        });
        zk_new_main_edt_quick_pwd.addTextChangedListener(new CommonTextWatcher(zk_new_main_edt_quick_pwd){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if(s.length() != 0){
                    zk_new_main_edt_quick_account.getText().length();
                    zk_new_main_iv_quick_pwd_close.setVisibility(View.VISIBLE);
                }else{
                    zk_new_main_iv_quick_pwd_close.setVisibility(View.GONE);
                }            }
        });
        zk_new_main_iv_quick_pwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zk_new_main_edt_quick_pwd.setText("");

            }
        });
        zk_new_cb_quick_pwd_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password is shown or masked to match the eye box's checked state after the
                // click.
                UiUtil.setPasswordVisibility(zk_new_cb_quick_pwd_eye.isChecked(), zk_new_main_edt_quick_pwd);
            }
        });
        zk_new_main_redpackage_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeakReference<Activity> ac = SdkActivityStackManager.getInstance().popActivity();
                if (ac != null) {
                    ac.get().finish();
                }
            }
        });
        // The register flow runs in the banTouch override, after super.banTouch() has run.
        zk_new_main_tv_account_quick_login.setOnClickListener(new ZKViewOnClickListener(){
            @Override
            public void banTouch() {
                super.banTouch();
                // An unchecked agreement box is ticked through performClick, which also fires its
                // click handling, before the flow goes on.
                if(!zk_new_main_cb_quick_protocol.isChecked()){
                    zk_new_main_cb_quick_protocol.performClick();
                }
                final UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(zk_new_main_edt_quick_account.getText().toString());
                userInfo.setPassword(zk_new_main_edt_quick_pwd.getText().toString());

                // A name that passes the phone-number check gets a toast that phone numbers need
                // no registering, and registration stops.
                if( ValidatorUtil.validatePhoneNum(userInfo.getUserAccount())){
                    UiUtil.showShortToastOnUiThread(mContext, "手机号无需注册，可直接手机登录");
                    return ;
                }
                // The dialog is closed through the OnUiThread helpers in each callback path,
                // whether it ends in success or in failure.
                UiUtil.showProgressDialog(mContext);
                mAccountManager.register(userInfo, new UnionCallBack(){
                    @Override
                    public void onSuccess(Object o) {
                        int loginType = 1;
                        // The media manager receives the array {"quick", account} for the new
                        // account.
                        ZKMeidaManager.getSingleInstance().register(new String[] {"quick", userInfo.getUserAccount()});
                        JrttUtil.setRegister(mContext);
                        KsUtil.setRegister();

                        // The same userInfo, holding the new name and password, is logged in with
                        // type 1, so a fresh account is signed in without retyping.
                        mAccountManager.login(mContext, userInfo, loginType, new UnionCallBack<LoginResponse>() {
                            @Override
                            public void onSuccess(LoginResponse loginResponse) {
                                // On login success the top SDK activity is finished, a success
                                // toast is shown, the dialog is closed and the response is passed
                                // on.
                                WeakReference<Activity> ac = SdkActivityStackManager.getInstance().popActivity();
                                if (ac != null) {
                                    ac.get().finish();
                                }
                                UiUtil.showShortToastOnUiThread(mContext, "快速注册登录成功～");
                                UiUtil.hideProgressDialogOnUiThread(mContext);
                                UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                            }
                            @Override
                            public void onFailure(String error) {
                                // A login failure is shown as a toast and also sent to the inner
                                // login callback.
                                UiUtil.hideProgressDialogOnUiThread(mContext);
                                UiUtil.showShortToastOnUiThread(mContext, error);
                                UnionSDK.sLoginInnerCallback.onFailure(error);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String error) {
                        // A registration failure is only shown as a toast. It never reaches
                        // sLoginInnerCallback, so the user can retry here.
                        UiUtil.hideProgressDialogOnUiThread(mContext);
                        UiUtil.showShortToastOnUiThread(mContext, error);                    }
                });
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(UIManager.getLayout(mContext, "zk_new_main_redpackage_register"));
        initVariable();
        initListener();


    }

    /**
     * The empty body swallows the system back key, so this screen closes only through the back
     * arrow or a successful login.
     */
    @Override
    public void onBackPressed() {
    }




}
