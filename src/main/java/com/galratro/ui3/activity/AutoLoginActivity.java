/*
 * Shows a wait screen that logs in again with the last-used account unless the user presses the
 * switch button first. initVariable reads the current account key and its stored secret from
 * UserDao, puts a label for the account into the tip text and starts the loading spin. Two seconds
 * after initListener, if isAuto is still true, it shows a greeting, hides the switch button and
 * one second later calls autoLogin. Pressing switch clears isAuto and opens HistoryAccountActivity
 * instead. Login success goes to UnionSDK.sLoginInnerCallback, and failure routes through
 * loginError to ViewCommonContainerActivity.
 */
package com.galratro.ui3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseActivity;

public class AutoLoginActivity extends BaseActivity {
    private Context mContext;
    AccountManager mAccountManager;
    private LinearLayout zk_new_main_iv_auto_login_top_layout;
    private TextView zk_new_main_tv_auto_login_tip_top;
    private ImageView zk_new_main_iv_auto_login_loading;
    private Button zk_new_main_iv_auto_login_switch;
    private UserDao userDao;
    private String curacc, curpwd;

    /**
     * Set true in initView and cleared only by the switch button; the two-second runnable checks
     * it to decide whether auto login still goes ahead.
     */
    private volatile Boolean isAuto;
    /**
     * Created on the main thread during construction; both delayed steps are posted through it so
     * onDestroy can drop them with one call.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Order matters: initView sets the layout that the findViewById calls in initVariable
        // need, and initListener uses views and account values that initVariable fills in.
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        isAuto=true;
        setContentView(UIManager.getLayout(mContext, "zk_new_main_account_auto_login_layout"));
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
        userDao = UserDao.getInstance(this.mContext);
        zk_new_main_iv_auto_login_top_layout = (LinearLayout) findViewById(UIManager.getID(mContext, "zk_new_main_iv_auto_login_top_layout"));
        zk_new_main_tv_auto_login_tip_top = (TextView) findViewById(UIManager.getID(mContext, "zk_new_main_tv_auto_login_tip_top"));
        zk_new_main_iv_auto_login_switch = (Button) findViewById(UIManager.getID(mContext, "zk_new_main_iv_auto_login_switch"));
        // The value stored under the key "cur" names the current account, and that name is then
        // the key for its stored secret.
        curacc = userDao.findPassword("cur");
        curpwd = userDao.findPassword(curacc);
        // The account key decides the label: a key containing "手机登录" carries a phone number after
        // its first colon (for "x:13800000000", split index 1 is "13800000000"), which ellipsesTel
        // formats; a "wechat" key uses a nickname saved in preferences under key + "nick_name"; a
        // valid phone number goes through ellipsesTel; anything else is shown as it is. The
        // layout's text serves as the format string.
        if (curacc.contains("手机登录")) {
            zk_new_main_tv_auto_login_tip_top.setText(String.format(zk_new_main_tv_auto_login_tip_top.getText().toString(), ValidatorUtil.ellipsesTel(curacc.split(":")[1])));
        } else if(curacc.contains("wechat")){
            zk_new_main_tv_auto_login_tip_top.setText(String.format(zk_new_main_tv_auto_login_tip_top.getText().toString(), PreferenceUtil.getString(mContext, curacc + "nick_name")));
        }else if(ValidatorUtil.validatePhoneNum(curacc)){
            zk_new_main_tv_auto_login_tip_top.setText(String.format(zk_new_main_tv_auto_login_tip_top.getText().toString(), ValidatorUtil.ellipsesTel(curacc)));
        }else{
            zk_new_main_tv_auto_login_tip_top.setText(String.format(zk_new_main_tv_auto_login_tip_top.getText().toString(), curacc));
        }
        zk_new_main_iv_auto_login_loading = (ImageView) findViewById(UIManager.getID(mContext, "zk_new_main_iv_auto_login_loading"));
        Animation rotaAnimation = AnimationUtils.loadAnimation(mContext, UIManager.getAnimId(mContext, "zk_loading_anim"));
        // A LinearInterpolator gives the loaded animation a constant rate.
        rotaAnimation.setInterpolator(new LinearInterpolator());
        zk_new_main_iv_auto_login_loading.startAnimation(rotaAnimation);
    }

    @Override
    protected void initListener() {
        zk_new_main_iv_auto_login_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before exit stops the pending two-second runnable from going
                // on to auto login if it fires before the activity is destroyed.
                isAuto=false;
                exit();
            }
        });
        // Timeline: the check runs at 2000 ms and autoLogin at 2000 + 1000 = 3000 ms after
        // initListener, unless switch was pressed first or the activity was destroyed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAuto) {
                    zk_new_main_iv_auto_login_loading.clearAnimation();
                    zk_new_main_iv_auto_login_loading.setVisibility(View.GONE);
                    // Same account-kind branching as in initVariable, but the greeting is built by
                    // concatenation rather than through the format string.
                    if (curacc.contains("手机登录")) {
                        zk_new_main_tv_auto_login_tip_top.setText(ValidatorUtil.ellipsesTel(curacc.split(":")[1]) + " ,欢迎回来");
                    } else if (curacc.contains("wechat")) {
                        zk_new_main_tv_auto_login_tip_top.setText(PreferenceUtil.getString(mContext, curacc + "nick_name") + " ,欢迎回来");
                    }else if (ValidatorUtil.validatePhoneNum(curacc)) {
                        zk_new_main_tv_auto_login_tip_top.setText(ValidatorUtil.ellipsesTel(curacc) + " ,欢迎回来");
                    } else {
                        zk_new_main_tv_auto_login_tip_top.setText(curacc + " ,欢迎回来");
                    }
                    // Once the greeting shows, the switch button is gone, so auto login can no
                    // longer be cancelled from this screen.
                    zk_new_main_iv_auto_login_switch.setVisibility(View.GONE);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoLogin();
                        }
                    }, 1000);
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending post, the nested one-second autoLogin post included.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void autoLogin() {
        UserInfo userInfo = new UserInfo();
        // Phone logins send the number after the colon, with the stored value as a login token;
        // every other kind sends the key as account and the stored value as password.
        if (curacc.contains("手机登录")) {
            userInfo.setTelNum(curacc.split(":")[1]);
            userInfo.setLoginToken(curpwd);
        } else {
            userInfo.setUserAccount(curacc);
            userInfo.setPassword(curpwd);
        }
        UiUtil.showProgressDialog(mContext);
        mAccountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {

            @Override
            public void onSuccess(LoginResponse loginResponse) {
                UiUtil.hideProgressDialog(mContext);
                // The activity does not finish itself here; the result is handed to the static
                // inner callback.
                UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(mContext);
                UiUtil.showShortToastOnUiThread(mContext, msg);
                // The dialog is hidden and the message shown before loginError switches screens.
                loginError();
            }
        });
    }

    private void exit() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finishes whatever activity the stack manager pops, then opens the saved-account
                // list, all on the UI thread.
                SdkActivityStackManager.getInstance().popActivity().get().finish();
                Intent intent = new Intent();
                intent.setClass(mContext, HistoryAccountActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    private void loginError() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkActivityStackManager.getInstance().popActivity().get().finish();
                Intent intent = new Intent();
                intent.setClass(mContext, ViewCommonContainerActivity.class);
                // Only a non-empty key without "qphone" can add a prefill: a phone login puts the
                // number after the colon into "loginErrorPhone", and the wechat branch adds
                // nothing.
                if (curacc != null && !TextUtils.isEmpty(curacc) && !curacc.contains("qphone")) {
                    if (curacc.contains("手机登录")) {
                        intent.putExtra("loginErrorPhone", curacc.split(":")[1]);
                    } else if (curacc.contains("wechat")) {
                    }
                }
                // "item" is 0 on every path into ViewCommonContainerActivity from this activity.
                intent.putExtra("item", 0);
                mContext.startActivity(intent);
            }
        });
    }
}
