/*
 * Account-and-password login screen. onCreate stores this in mContext and sets the layout, then
 * initVariable binds the views and initListener hides the eye toggle, shows the reset icon and
 * wires the clicks. Login sends the typed credentials through AccountManager. On success it
 * finishes the activity popped from SdkActivityStackManager and then passes the response to
 * UnionSDK.sLoginInnerCallback. The back icon also finishes the popped activity, and empty fields
 * only produce a toast.
 */
package com.galratro.ui4.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseActivity;

import java.lang.ref.WeakReference;

public class OldLoginAcivity extends BaseActivity {


    /**
     * Set in onCreate before initVariable, which uses it for every id lookup.
     */
    private OldLoginAcivity mContext;
    private AccountManager accountManager;
    private ImageView zk_new_main_redpackage_iv_back;
    private EditText zk_new_main_edt_account;
    private EditText zk_new_main_edt_pwd;
    private TextView zk_new_main_tv_account_login;
    private ImageView zk_new_main_iv_pwd_reset;
    private TextView zk_new_main_tv_account_register;
    private CheckBox zk_new_iv_eye;
    @Override
    protected void initView() {

    }

    @Override
    protected void initVariable() {
        accountManager = new AccountManager();
        // These lookups need the layout that onCreate sets just before calling initVariable.
        zk_new_main_redpackage_iv_back = findViewById(UIManager.getID(mContext, "zk_new_main_redpackage_iv_back"));
        zk_new_main_edt_account = findViewById(UIManager.getID(mContext, "zk_new_main_edt_account"));
        zk_new_main_edt_pwd = findViewById(UIManager.getID(mContext, "zk_new_main_edt_pwd"));
        zk_new_main_tv_account_login = findViewById(UIManager.getID(mContext, "zk_new_main_tv_account_login"));
        zk_new_main_iv_pwd_reset = findViewById(UIManager.getID(mContext, "zk_new_main_iv_pwd_reset"));
        zk_new_iv_eye = findViewById(UIManager.getID(mContext,"zk_new_iv_eye"));
    }

    @Override
    protected void initListener() {

        // The eye toggle is hidden and the reset icon shown each time listeners are wired,
        // whatever the layout declares.
        zk_new_iv_eye.setVisibility(View.GONE);
        zk_new_main_iv_pwd_reset.setVisibility(View.VISIBLE);

        zk_new_main_redpackage_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity popped from the SDK's activity stack rather than calling
                // finish on this one; a null reference from the pop is skipped.
                WeakReference<Activity> activity = SdkActivityStackManager.getInstance().popActivity();
                if(activity != null){
                    activity.get().finish();
                }
            }
        });

        zk_new_main_tv_account_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = zk_new_main_edt_pwd.getText().toString();
                String account = zk_new_main_edt_account.getText().toString();
                // Both fields must be non-empty; nothing is trimmed, so a field holding only
                // spaces passes the check.
                if(!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(account)){
                    UserInfo userInfo = new UserInfo();
                    userInfo.setPassword(pwd);
                    userInfo.setUserAccount(account);
                    // A new UserInfo built from the typed text is sent to login.
                    accountManager.login(mContext, userInfo, 1,new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            // On success the popped activity is finished before the SDK callback
                            // receives the response.
                            WeakReference<Activity> activity = SdkActivityStackManager.getInstance().popActivity();
                            if(activity != null){
                                activity.get().finish();
                            }
                            UiUtil.hideProgressDialogOnUiThread(mContext);
                            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                        }

                        @Override
                        public void onFailure(String msg) {
                            // Failure keeps this screen open with the typed values and shows the
                            // returned message.
                            UiUtil.showShortToastOnUiThread(mContext,msg);
                            UiUtil.hideProgressDialogOnUiThread(mContext);
                        }
                    });
                }else{
                    UiUtil.showShortToastOnUiThread(mContext,"用户名或密码不能为空～");
                }
            }
        });

        zk_new_main_iv_pwd_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password reset hint through InvokeUi's static method.
                InvokeUi.invokeResetPwdTip(mContext);
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before initVariable, whose findViewById calls depend on it.
        setContentView(UIManager.getLayout(mContext, "zk_new_main_redpackage_common_layout"));
        initVariable();
        initListener();
    }

}
