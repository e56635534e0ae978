/*
 * Runs a login screen with up to three panels in one BaseRelativeLayout, selected by index: 0 is
 * phone and verification code, 1 is account and password, 2 is quick registration. onCreate calls
 * initView, then initVariable, then initListener. initView inflates the layout and requests
 * suggested quick-register credentials; initVariable binds views; initListener picks the starting
 * panel and wires every handler. Tab clicks and the container's ItemChangeListener both switch
 * panels through changeTargetItem. Every login request goes through AccountManager, and login
 * results are forwarded to UnionSDK.sLoginInnerCallback; cacheQuickName and cacheQuickPwd carry
 * the suggested credentials from getRegisterInfo to change2quick.
 */
package com.galratro.ui3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.UnionSDK;
import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.JrttUtil;
import com.galratro.core.utils.KsUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.listener.CommonTextWatcher;
import com.galratro.ui3.listener.ZKViewOnClickListener;
import com.galratro.ui3.util.ViewStateUtil;
import com.welrilio.media.ZKMeidaManager;
import com.welrilio.media.bean.MediaPayInfo;
import com.welrilio.union.res.BaseRelativeLayout;
import com.welrilio.union.res.ItemChangeListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Built on BaseActivity's initView, initVariable and initListener hooks. onCreate calls them in
 * that order, so a step that needs bound views belongs in initVariable or later. onBackPressed is
 * overridden without calling super, so this screen closes only through the finish calls in the
 * listeners.
 */
public class ViewCommonContainerActivity extends BaseActivity {
    /**
     * Hosts the panels and shows one at a time through changeItem(index). It reports panel changes
     * back through the ItemChangeListener that initListener installs.
     */
    private BaseRelativeLayout zk_new_layout_base_main_container;
    private Button zk_new_btn_phone_login;
    private Button zk_new_btn_account_login;
    private Button zk_new_btn_quick_login;
    private ImageView zk_new_btn_history_back;


    /**
     * dra is the background of the selected tab's indicator and whiteDra is the background of the
     * unselected ones. Each change2* method sets all three indicators, so exactly one of them ends
     * up with dra.
     */
    private Drawable dra, whiteDra;
    /**
     * Indicator strips under the phone, account and quick tabs. They are restyled together
     * whenever the panel changes.
     */
    private View zk_new_btn_phone_login_v;
    private View zk_new_btn_account_login_v;
    private View zk_new_btn_quick_login_v;
    /**
     * Read from SdkInfo in initVariable. The value "phone" makes initListener open the phone
     * panel, whatever the intent asked for.
     */
    private String registerType;

    /**
     * This activity. Callbacks cast it to Activity to call runOnUiThread, and it is passed as the
     * Context to UiUtil and AccountManager.
     */
    Context mcontext;
    AccountManager mAccountManager;

    private EditText zk_new_main_edt_phone;
    private TextView zk_new_tv_phone_code;
    private TextView zk_new_main_tv_phone_login;
    private ImageView zk_new_main_iv_phone_close;
    private EditText zk_new_main_edt_account;
    private EditText zk_new_input_phone_code;
    private ImageView zk_new_main_iv_account_close;
    private EditText zk_new_main_edt_pwd;
    private ImageView zk_new_main_iv_pwd_close;
    private CheckBox zk_new_cb_eye;
    private TextView zk_new_main_tv_account_login;
    private ImageView zk_new_main_iv_pwd_reset;
    private View zk_new_v_pwd;
    private View zk_new_main_v_account;
    private LinearLayout zk_new_main_account_login_layout;
    private RelativeLayout zk_new_main_ll_login_wechat;
    private RelativeLayout zk_new_main_ll_login_phone;
    private RelativeLayout zk_new_main_ll_login_wechat_account;
    private RelativeLayout zk_new_main_ll_login_phone_account;
    private LinearLayout zk_new_main_quick_login_layout;
    private EditText zk_new_main_edt_quick_account;
    private ImageView zk_new_main_iv_quick_account_close;
    private EditText zk_new_main_edt_quick_pwd;
    private ImageView zk_new_main_iv_quick_pwd_close;
    private CheckBox zk_new_cb_quick_pwd_eye;
    private TextView zk_new_main_tv_account_quick_login;
    private View zk_new_v_quick_pwd;
    private View zk_new_main_v_quick_account;
    private TextView zk_new_main_tv_quick_protocol_tip;
    private CheckBox zk_new_main_cb_quick_protocol;
    private TextView zk_new_main_tv_quick_protocol;


    /**
     * Suggested quick-register account and password, set only by getRegisterInfo's success
     * callback. change2quick copies them back into the quick fields only when both fields are
     * empty and both values are non-null.
     */
    private String cacheQuickName;
    private String cacheQuickPwd;

    /**
     * 验证码重新获取倒计时
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        // The timer runs 60000 ms in 1000 ms steps, and the label shows the whole seconds left
        // using integer division. For example, 59400 ms left shows 59, and 800 ms left shows 0.
        public void onTick(long millisUntilFinished) {
            zk_new_tv_phone_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");

        }

        // Puts the label back without a count. The timer is started only by requestPhoneCode's
        // success path and is cancelled in onDestroy.
        public void onFinish() {
            zk_new_tv_phone_code.setText("重新获取");
            ValidatorUtil.validatePhoneNum(zk_new_main_edt_phone.getText().toString());
        }
    };

    /**
     * mcontext and mAccountManager must be set before initView, because initView calls
     * getRegisterInfo, which uses both to show the progress dialog and start the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        mAccountManager = new AccountManager();
        UiUtil.hideBottomUIMenu(getWindow().getDecorView());
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        // The layout, and every id, drawable and string below, is resolved by name through
        // UIManager, so renaming a resource breaks the lookup at run time rather than at compile
        // time.
        setContentView(UIManager.getLayout(this, "zk_new_main_common_layout"));
        // Starts the suggested-credentials request and shows a progress dialog. The dialog is
        // hidden by either callback of that request.
        getRegisterInfo();
    }

    @Override
    protected void initVariable() {
        LoginManager.setActivityRedPackage(this);
        //设置默认记住账号密码
        PreferenceUtil.putBoolean(mcontext, "is_remember_password", true);
        // Binds the three tab buttons and the history-back icon. The quick tab is bound here so
        // that it can be taken out of the container a few lines below.
        zk_new_btn_phone_login = findViewById(UIManager.getID(this, "zk_new_btn_phone_login"));
        zk_new_btn_account_login = findViewById(UIManager.getID(this, "zk_new_btn_account_login"));
        zk_new_btn_quick_login = findViewById(UIManager.getID(this, "zk_new_btn_quick_login"));
        zk_new_btn_history_back = findViewById(UIManager.getID(this, "zk_new_btn_history_back"));
        dra = getResources().getDrawable(UIManager.getDrawable(this, "zk_new_union_toast_shape"));
        whiteDra = getResources().getDrawable(UIManager.getDrawable(this, "zk_new_union_common_shape"));
        zk_new_layout_base_main_container = findViewById(UIManager.getID(this, "zk_new_layout_base_main_container"));
        zk_new_btn_phone_login_v = findViewById(UIManager.getID(this, "zk_new_btn_phone_login_v"));
        zk_new_btn_account_login_v = findViewById(UIManager.getID(this, "zk_new_btn_account_login_v"));
        zk_new_btn_quick_login_v = findViewById(UIManager.getID(this, "zk_new_btn_quick_login_v"));

        //获取app注册方式
        registerType = SdkInfo.getInstance().getRegisterType();
        // Binds the phone panel: the number field, the code field, the resend label driven by
        // countDownTimer, the login button and the clear icon.
        zk_new_main_edt_phone = findViewById(UIManager.getID(this, "zk_new_main_edt_phone"));
        zk_new_input_phone_code = findViewById(UIManager.getID(this, "zk_new_input_phone_code"));
        zk_new_tv_phone_code = findViewById(UIManager.getID(this, "zk_new_tv_phone_code"));
        zk_new_main_tv_phone_login = findViewById(UIManager.getID(this, "zk_new_main_tv_phone_login"));
        zk_new_main_iv_phone_close = findViewById(UIManager.getID(this, "zk_new_main_iv_phone_close"));

        zk_new_main_edt_account = findViewById(UIManager.getID(this, "zk_new_main_edt_account"));
        zk_new_main_iv_account_close = findViewById(UIManager.getID(this, "zk_new_main_iv_account_close"));
        zk_new_main_edt_pwd = findViewById(UIManager.getID(this, "zk_new_main_edt_pwd"));
        zk_new_main_iv_pwd_close = findViewById(UIManager.getID(this, "zk_new_main_iv_pwd_close"));
        // The CheckBox field is bound to the view id "zk_new_iv_eye". The quick panel's checkbox
        // below uses the same id name.
        zk_new_cb_eye = findViewById(UIManager.getID(this, "zk_new_iv_eye"));
        zk_new_main_tv_account_login = findViewById(UIManager.getID(this, "zk_new_main_tv_account_login"));
        zk_new_main_iv_pwd_reset = findViewById(UIManager.getID(this, "zk_new_main_iv_pwd_reset"));
        zk_new_v_pwd = findViewById(UIManager.getID(this, "zk_new_v_pwd"));
        zk_new_main_v_account = findViewById(UIManager.getID(this, "zk_new_main_v_account"));

        zk_new_main_account_login_layout = findViewById(UIManager.getID(this, "zk_new_main_account_login_layout"));
        zk_new_main_ll_login_wechat = findViewById(UIManager.getID(this, "zk_new_main_ll_login_wechat"));
        zk_new_main_ll_login_phone = findViewById(UIManager.getID(this, "zk_new_main_ll_login_phone"));
        // The same two ids are looked up twice. The activity-wide findViewById returns the first
        // match in the tree, while the scoped lookup returns the copy inside the account panel, so
        // each entry exists as two separate view objects.
        zk_new_main_ll_login_wechat_account = zk_new_main_account_login_layout.findViewById(UIManager.getID(this, "zk_new_main_ll_login_wechat"));
        zk_new_main_ll_login_phone_account = zk_new_main_account_login_layout.findViewById(UIManager.getID(this, "zk_new_main_ll_login_phone"));

        // Both copies of the invokeWechat entry are hidden. Their click listeners are still
        // attached in initListener but cannot be reached while the views are GONE.
        zk_new_main_ll_login_wechat.setVisibility(View.GONE);
        zk_new_main_ll_login_wechat_account.setVisibility(View.GONE);

        zk_new_main_quick_login_layout = findViewById(UIManager.getID(this, "zk_new_main_quick_login_layout"));
        // Takes the quick tab and the quick panel out of the container. The quick tab is also set
        // GONE, so the user cannot pick the quick panel by tab.
        zk_new_layout_base_main_container.removeView(zk_new_btn_quick_login);
        zk_new_btn_quick_login.setVisibility(View.GONE);
        zk_new_layout_base_main_container.removeView(zk_new_main_quick_login_layout);
        // The quick panel reuses the account panel's id names. It is looked up through
        // zk_new_main_quick_login_layout itself, which still works after removeView and returns
        // the quick copies rather than the account ones.
        zk_new_main_edt_quick_account = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_edt_account"));
        zk_new_main_iv_quick_account_close = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_iv_account_close"));
        zk_new_main_edt_quick_pwd = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_edt_pwd"));
        zk_new_main_iv_quick_pwd_close = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_iv_pwd_close"));
        zk_new_cb_quick_pwd_eye = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_iv_eye"));
        zk_new_main_tv_account_quick_login = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_tv_account_login"));
        zk_new_main_cb_quick_protocol = zk_new_main_quick_login_layout.findViewById(UIManager.getID(mcontext, "zk_new_main_cb_quick_protocol"));

        zk_new_v_quick_pwd = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_v_pwd"));
        // Assigns the quick password underline. The two identical lines leave the same view in the
        // field.
        zk_new_v_quick_pwd = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_v_pwd"));

        zk_new_main_v_quick_account = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_v_account"));
        zk_new_main_tv_quick_protocol_tip = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_tv_quick_protocol_tip"));

        //设置明密文
        UiUtil.setPasswordVisibility(zk_new_cb_quick_pwd_eye.isChecked(), zk_new_main_edt_quick_pwd);

    }

    /**
     * Selects the phone panel. It styles the phone tab green, resets the other two tabs and
     * indicators, and makes the account panel's eye checkbox visible again after change2account
     * hid it.
     */
    private void change2phone() {
        ViewStateUtil.setButtonColor(zk_new_btn_phone_login, ViewStateUtil.themeColorGreen);
        ViewStateUtil.setButtonColor(zk_new_btn_account_login, ViewStateUtil.themeColorGray);
        ViewStateUtil.setButtonColor(zk_new_btn_quick_login, ViewStateUtil.themeColorGray);
        zk_new_btn_phone_login_v.setBackground(dra);
        zk_new_btn_account_login_v.setBackground(whiteDra);
        zk_new_btn_quick_login_v.setBackground(whiteDra);
        // The index must follow the same mapping as changeTargetItem: 0 phone, 1 account, 2 quick.
        zk_new_layout_base_main_container.changeItem(0);
        zk_new_cb_eye.setVisibility(View.VISIBLE);
    }


    /**
     * Selects the account panel. Each time it runs, it also hides the eye checkbox, shows the
     * reset-password icon, and rewrites the login button text and both hints.
     */
    private void change2account() {
        ViewStateUtil.setButtonColor(zk_new_btn_account_login, ViewStateUtil.themeColorGreen);
        ViewStateUtil.setButtonColor(zk_new_btn_quick_login, ViewStateUtil.themeColorGray);
        ViewStateUtil.setButtonColor(zk_new_btn_phone_login, ViewStateUtil.themeColorGray);
        zk_new_btn_phone_login_v.setBackground(whiteDra);
        zk_new_btn_account_login_v.setBackground(dra);
        zk_new_btn_quick_login_v.setBackground(whiteDra);
        zk_new_layout_base_main_container.changeItem(1);
        zk_new_cb_eye.setVisibility(View.GONE);
        zk_new_main_iv_pwd_reset.setVisibility(View.VISIBLE);
        zk_new_main_tv_account_login.setText(UIManager.getString(this, "zk_new_btn_login"));
        zk_new_main_edt_account.setHint(UIManager.getString(this, "zk_new_input_account"));
        zk_new_main_edt_pwd.setHint(UIManager.getString(this, "zk_new_input_password"));

    }

    /**
     * Selects the quick panel by index 2. It fills in the cached suggestion only if the user has
     * not typed into the quick fields.
     */
    private void change2quick() {

        ViewStateUtil.setButtonColor(zk_new_btn_quick_login, ViewStateUtil.themeColorGreen);
        ViewStateUtil.setButtonColor(zk_new_btn_phone_login, ViewStateUtil.themeColorGray);
        ViewStateUtil.setButtonColor(zk_new_btn_account_login, ViewStateUtil.themeColorGray);

        zk_new_btn_phone_login_v.setBackground(whiteDra);
        zk_new_btn_account_login_v.setBackground(whiteDra);
        zk_new_btn_quick_login_v.setBackground(dra);
        zk_new_layout_base_main_container.changeItem(2);

        //输入框为空时填入缓存的快速注册账号密码
        if (TextUtils.isEmpty(zk_new_main_edt_quick_account.getText().toString()) &&
                TextUtils.isEmpty(zk_new_main_edt_quick_pwd.getText().toString()) &&
                cacheQuickName != null &&
                cacheQuickPwd != null) {
            // Example: the user taps the account clear icon, which empties both fields, then comes
            // back to this panel. The cached pair is restored. If only the account field was
            // emptied, the password field is not empty, so nothing is restored.
            zk_new_main_edt_quick_account.setText(cacheQuickName);
            zk_new_main_edt_quick_pwd.setText(cacheQuickPwd);
        }
    }


    /**
     * The single switch point for panel changes, used by the initial selection, the container
     * listener and the quick-register phone shortcut. Any index other than 0, 1 or 2 does nothing.
     */
    private void changeTargetItem(int item) {
        switch (item) {
            case 0:
                change2phone();
                break;
            case 1:
                change2account();
                break;
            case 2:
                change2quick();
                break;
        }

    }

    @Override
    protected void initListener() {
        // When ThirdLoginManager reports no support, both copies of the phone-auth entry are
        // hidden.
        if (!ThirdLoginManager.getInstance().isSupport()) {
            zk_new_main_ll_login_phone.setVisibility(View.GONE);
            zk_new_main_ll_login_phone_account.setVisibility(View.GONE);
        }

        // One listener instance serves both copies of each third-party entry, so the two copies
        // always behave the same.
        View.OnClickListener listenerWechat = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InvokeUi().invokeWechat(mcontext);
            }
        };
        View.OnClickListener listenerPhone = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InvokeUi().invokePhoneAuth(mcontext);
                // After starting phone auth, pops the top entry of SdkActivityStackManager and
                // finishes that activity.
                SdkActivityStackManager.getInstance().popActivity().get().finish();
            }
        };

        zk_new_main_ll_login_wechat.setOnClickListener(listenerWechat);
        zk_new_main_ll_login_wechat_account.setOnClickListener(listenerWechat);

        zk_new_main_ll_login_phone.setOnClickListener(listenerPhone);
        zk_new_main_ll_login_phone_account.setOnClickListener(listenerPhone);
        Intent intent = getIntent();
        // When the intent has no "item" extra, the default is 2. loginErrorPhone prefills the
        // phone field; a missing extra gives null, which TextView shows as empty text.
        int item = intent.getIntExtra("item", 2);
        String loginErrorPhone = intent.getStringExtra("loginErrorPhone");
        zk_new_main_edt_phone.setText(loginErrorPhone);
        // The container is first moved to the requested index. changeTargetItem then restyles the
        // tabs, and for registerType "phone" it moves to 0 instead. Example: item 1 with
        // registerType "phone" ends on the phone panel.
        zk_new_layout_base_main_container.changeItem(item);

        if (registerType.equals("phone")) {
            changeTargetItem(0);
        } else {
            changeTargetItem(item);
        }

        // Later panel changes that start in the container also pass through changeTargetItem, so
        // the tab colors and indicators follow them.
        zk_new_layout_base_main_container.setListener(new ItemChangeListener() {
            @Override
            public void change(int item) {
                changeTargetItem(item);
            }
        });

        // The check uses the raw intent value, not the panel actually shown. With no extra, item
        // is 2 and the back icon stays hidden even when registerType forces the phone panel.
        if (item == 0) {
            zk_new_btn_history_back.setVisibility(View.VISIBLE);
            zk_new_btn_history_back.setOnClickListener(new ZKViewOnClickListener() {
                @Override
                public void banTouch() {
                    super.banTouch();
                    // Finishes the activity popped from SdkActivityStackManager, then opens the
                    // history UI through UiAction.
                    SdkActivityStackManager.getInstance().popActivity().get().finish();
                    new UiAction().invokeHistoryUI(mcontext);
                }
            });
        }

        // Each ZKViewOnClickListener override calls super.banTouch() before its own work.
        zk_new_btn_account_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                change2account();
            }
        });
        zk_new_btn_phone_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                change2phone();
            }
        });
        zk_new_btn_quick_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                change2quick();
            }
        });


        // Wires the handlers inside the three panels. All of them rely on the views bound in
        // initVariable.
        initQuickLoginViewListener();
        initAccountLoginViewListener();
        initPhoneLoginViewListener();

    }

    private void initQuickLoginViewListener() {

        // LinkMovementMethod makes the link spans in the protocol text respond to taps. The
        // transparent highlight color stops the tapped span from being tinted.
        zk_new_main_tv_quick_protocol_tip.setMovementMethod(LinkMovementMethod.getInstance());
        zk_new_main_tv_quick_protocol_tip.setText(makeProtocolString(mcontext, ViewStateUtil.themeColorGreen));
        zk_new_main_tv_quick_protocol_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));

        zk_new_main_edt_quick_account.setHint(UIManager.getString(this, "zk_new_account_instruction"));
        zk_new_main_edt_quick_pwd.setHint(UIManager.getString(this, "zk_new_password_instruction"));
        zk_new_main_tv_account_quick_login.setText(UIManager.getString(this, "zk_new_quick_account_btn"));


        // CommonTextWatcher gets the account underline view. The clear icon is visible only while
        // the field has text.
        zk_new_main_edt_quick_account.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_quick_account) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    if (zk_new_main_edt_quick_pwd.getText().length() != 0) {
                    }
                    zk_new_main_iv_quick_account_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_quick_account_close.setVisibility(View.GONE);
                }
            }
        });
        zk_new_main_iv_quick_account_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the account also clears the password, which empties both fields and
                // lets change2quick refill them from the cache.
                zk_new_main_edt_quick_account.setText("");
                zk_new_main_edt_quick_pwd.setText("");
            }
        });
        zk_new_main_edt_quick_pwd.addTextChangedListener(new CommonTextWatcher(zk_new_v_quick_pwd) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    if (zk_new_main_edt_quick_account.getText().length() != 0) {
                    }
                    zk_new_main_iv_quick_pwd_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_quick_pwd_close.setVisibility(View.GONE);
                }
            }
        });
        zk_new_main_iv_quick_pwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This clear icon empties only the password.
                zk_new_main_edt_quick_pwd.setText("");
            }
        });

        zk_new_cb_quick_pwd_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the checkbox state after the click has toggled it, and shows or hides the
                // password text to match.
                UiUtil.setPasswordVisibility(zk_new_cb_quick_pwd_eye.isChecked(), zk_new_main_edt_quick_pwd);
            }
        });
        zk_new_main_tv_account_quick_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                //自动选中
                if (!zk_new_main_cb_quick_protocol.isChecked()) {
                    // If the protocol box is unchecked, performClick ticks it, so registration
                    // goes ahead whatever its state was.
                    zk_new_main_cb_quick_protocol.performClick();
                }

                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(zk_new_main_edt_quick_account.getText().toString());
                userInfo.setPassword(zk_new_main_edt_quick_pwd.getText().toString());
                // An account that passes phone-number validation is not registered. The user is
                // moved to the phone panel with the number copied into the phone field, and the
                // method returns before any request or progress dialog.
                if (ValidatorUtil.validatePhoneNum(userInfo.getUserAccount())) {
                    UiUtil.showShortToastOnUiThread(mcontext, "手机号无需注册，可直接手机登录");
                    changeTargetItem(0);
                    zk_new_main_edt_phone.setText(userInfo.getUserAccount());
                    return;
                }
                // The dialog is hidden on every path: registration failure, login failure and
                // login success.
                UiUtil.showProgressDialog(mcontext);
                mAccountManager.register(userInfo, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        //注册成功后自动登录
                        ZKMeidaManager.getSingleInstance().register(new String[]{"quick", userInfo.getUserAccount()});
                        // Runs after registration succeeds. It reports the new account to
                        // ZKMeidaManager as {"quick", account}, then to JrttUtil and KsUtil, and
                        // then logs in with the same UserInfo. Every login call in this screen
                        // passes 1 as the third argument.
                        JrttUtil.setRegister(mcontext);
                        KsUtil.setRegister();
                        mAccountManager.login(mcontext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                            @Override
                            public void onSuccess(LoginResponse loginResponse) {
                                UiUtil.showShortToastOnUiThread(mcontext, "快速注册登录成功～");
                                UiUtil.hideProgressDialogOnUiThread(mcontext);
                                // saveAccountPicture reads the drawing cache of a view, so it is
                                // posted to the UI thread. It captures the screen area showing the
                                // new credentials.
                                runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        saveAccountPicture(userInfo.getUserAccount());
                                    }
                                });

                                // Only the login outcome reaches sLoginInnerCallback. A
                                // registration failure just hides the dialog and shows the
                                // message.
                                UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                            }

                            @Override
                            public void onFailure(String msg) {
                                UiUtil.hideProgressDialogOnUiThread(mcontext);
                                UiUtil.showShortToastOnUiThread(mcontext, msg);
                                UnionSDK.sLoginInnerCallback.onFailure(msg);
                            }
                        });

                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.hideProgressDialogOnUiThread(mcontext);
                        UiUtil.showShortToastOnUiThread(mcontext, msg);
                    }
                });
            }
        });
    }


    /**
     * Returns true only when the SDK type from SdkInfo is non-empty and both the account and the
     * password equal the fixed string. In that case it reports a test registration, shows a toast,
     * and schedules a sample MediaPayInfo pay report 30000 ms later on the main looper. Any other
     * input returns false with no side effects.
     */
    private Boolean mediaReports(String account, String password) {
        String sdkTP = SdkInfo.getInstance().getmSDKTP();
        //测试上报
        if (sdkTP != null
                && !TextUtils.isEmpty(sdkTP)
                && account.equals("######000001")
                && password.equals("######000001")) {
            ZKMeidaManager.getSingleInstance().register(new String[]{"test", "test"});
            UiUtil.showShortToastOnUiThread(this, "注册模拟上报成功==当前媒体:" + sdkTP);
            new Handler(getMainLooper()).postDelayed(new Runnable()
            {
                @Override public void run()
                {MediaPayInfo tempInfo = new MediaPayInfo();
                    // The order, product and amount values are fixed sample data sent with the
                    // test pay report.
                    tempInfo.setOrder_no("temp_123456789");
                    tempInfo.setProduct_name("temp_productName");
                    tempInfo.setProduct_id("temp_product_id");
                    tempInfo.setProduct_amount(3000);
                    tempInfo.setPay_type(0);
                    tempInfo.setTotal_charge(600);
                    tempInfo.setCurrency_code("CNY");
                    ZKMeidaManager.getSingleInstance().pay(tempInfo);
                }}, 30000);
            return true;
        }
        return false;
    }

    /**
     * Wires the account panel: the clear icons, the underline watchers, the login button and the
     * reset-password entry.
     */
    private void initAccountLoginViewListener() {
        zk_new_main_edt_account.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_account) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    if (zk_new_main_edt_pwd.getText().length() != 0) {
                    }
                    zk_new_main_iv_account_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_account_close.setVisibility(View.GONE);
                }
            }
        });
        zk_new_main_iv_account_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the quick panel, clearing the account also clears the password, while the
                // password clear icon below clears only the password.
                zk_new_main_edt_account.setText("");
                zk_new_main_edt_pwd.setText("");
            }
        });
        zk_new_main_edt_pwd.addTextChangedListener(new CommonTextWatcher(zk_new_v_pwd) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    zk_new_main_iv_pwd_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_pwd_close.setVisibility(View.GONE);
                }
            }
        });
        zk_new_main_iv_pwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zk_new_main_edt_pwd.setText("");
            }
        });


        zk_new_main_tv_account_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(zk_new_main_edt_account.getText().toString());
                userInfo.setPassword(zk_new_main_edt_pwd.getText().toString());

                // mediaReports runs first. When it returns true, no login request is sent and no
                // progress dialog is shown.
                if (!mediaReports(userInfo.getUserAccount(), userInfo.getPassword())) {
                    UiUtil.showProgressDialog(mcontext);
                    // Both outcomes show a toast, hide the dialog and forward the result to
                    // UnionSDK.sLoginInnerCallback.
                    mAccountManager.login(mcontext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            UiUtil.showShortToastOnUiThread(mcontext, "登录成功～");
                            UiUtil.hideProgressDialog(mcontext);
                            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                        }

                        @Override
                        public void onFailure(String msg) {
                            UiUtil.showShortToastOnUiThread(mcontext, msg);
                            UiUtil.hideProgressDialog(mcontext);
                            UnionSDK.sLoginInnerCallback.onFailure(msg);
                        }
                    });
                }
            }
        });

        zk_new_main_iv_pwd_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new UiAction().invokeResetPwdUI(mcontext);
                // Sets the soft-input mode to ADJUST_NOTHING while the reset UI opens. onResume
                // switches it back to ADJUST_PAN when this screen returns.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so it undoes the ADJUST_NOTHING set by the reset-password click.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Wires the phone panel. The login button and the code watcher send the same login request,
     * and the code watcher fires on its own once four characters are entered.
     */
    private void initPhoneLoginViewListener() {
        zk_new_tv_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever is in the phone field. Nothing here checks the number before the
                // request is sent.
                requestPhoneCode();
            }
        });
        // This watcher gets the phone field itself rather than an underline view.
        zk_new_main_edt_phone.addTextChangedListener(new CommonTextWatcher(zk_new_main_edt_phone) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() != 0) {
                    ValidatorUtil.validatePhoneNum(s.toString());
                    zk_new_main_iv_phone_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_phone_close.setVisibility(View.GONE);
                }
            }
        });

        zk_new_main_iv_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the number and the code.
                zk_new_main_edt_phone.setText("");
                zk_new_input_phone_code.setText("");
            }
        });

        zk_new_main_tv_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // An empty number clears the code field and shows a toast instead of sending a
                // request.
                if (TextUtils.isEmpty(zk_new_main_edt_phone.getText())) {
                    zk_new_input_phone_code.setText("");
                    UiUtil.showShortToastOnUiThread(mcontext, "手机号不能为空");
                    return;
                }

                UserInfo userInfo = new UserInfo();
                userInfo.setTelNum(zk_new_main_edt_phone.getText().toString());
                userInfo.setVerifyCode(zk_new_input_phone_code.getEditableText().toString());
                mAccountManager.login(mcontext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        // On success the keyboard is hidden before the result is forwarded. The
                        // InputMethodManager null check guards the system-service lookup.
                        InputMethodManager imm = (InputMethodManager)
                                zk_new_input_phone_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(zk_new_input_phone_code.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                    }

                    // The failure work runs on the UI thread. Clearing the code empties the field,
                    // which the code watcher sees as length 0 and ignores, so it does not retry.
                    @Override
                    public void onFailure(String msg) {
                        ((Activity) mcontext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                zk_new_input_phone_code.setText("");
                                UnionSDK.sLoginInnerCallback.onFailure(msg);
                                UiUtil.showShortToastOnUiThread(mcontext, msg);
                            }
                        });
                    }
                });
            }
        });
        //输入满4位验证码时自动登录
        zk_new_input_phone_code.addTextChangedListener(new CommonTextWatcher(null) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Logs in exactly when the code reaches four characters. Example: typing the 4th
                // digit sends a request, a 5th digit does not, and deleting back to four sends
                // another.
                if (s.length() == 4) {

                    // Same empty-number check as the login button: the code is cleared and a toast
                    // is shown.
                    if (TextUtils.isEmpty(zk_new_main_edt_phone.getText())) {
                        zk_new_input_phone_code.setText("");
                        UiUtil.showShortToastOnUiThread(mcontext, "手机号不能为空");
                        return;
                    }
                    UserInfo userInfo = new UserInfo();
                    userInfo.setTelNum(zk_new_main_edt_phone.getText().toString());
                    userInfo.setVerifyCode(zk_new_input_phone_code.getEditableText().toString());
                    mAccountManager.login(mcontext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            InputMethodManager imm = (InputMethodManager)
                                    zk_new_input_phone_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(zk_new_input_phone_code.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                        }

                        @Override
                        public void onFailure(String msg) {
                            ((Activity) mcontext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    zk_new_input_phone_code.setText("");
                                    UnionSDK.sLoginInnerCallback.onFailure(msg);
                                    UiUtil.showShortToastOnUiThread(mcontext, msg);
                                }
                            });
                        }
                    });

                }

            }
        });


    }


    /**
     * Requests a code for the number in the phone field with the scene "user_login2". The
     * countdown starts only after the server reports success; on failure the dialog is hidden and
     * the message shown.
     */
    private void requestPhoneCode() {

        UiUtil.showProgressDialog(mcontext);
        mAccountManager.requestVerifyCode(zk_new_main_edt_phone.getText().toString(), "user_login2", new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                ((Activity) mcontext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.hideProgressDialog(mcontext);
                        //获取成功发送计时器
                        countDownTimer.start();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(mcontext);
                UiUtil.showShortToastOnUiThread(mcontext, msg);
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops later onTick and onFinish calls from touching this destroyed
        // activity's views. The progress dialog is also hidden in case a request is still pending.
        countDownTimer.cancel();
        UiUtil.hideProgressDialog(mcontext);
    }

    /**
     * super is never called, so the back key does nothing on this screen.
     */
    @Override public void onBackPressed()
    {
        //限制回退
    }

    /**
     * Fetches suggested quick-register credentials. On success it fills the quick fields and the
     * cache on the UI thread; on failure it shows the message with a toast.
     */
    private void getRegisterInfo() {
        UiUtil.showProgressDialog(mcontext);
        mAccountManager.getRegisterInfo(new UnionCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                UiUtil.hideProgressDialog(mcontext);
                ((Activity) mcontext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zk_new_main_edt_quick_account.setText(userInfo.getUserAccount());
                        zk_new_main_edt_quick_pwd.setText(userInfo.getPassword());

                        cacheQuickName = userInfo.getUserAccount();
                        cacheQuickPwd = userInfo.getPassword();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(mcontext);
                ((Activity) mcontext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.showShortToast(mcontext, msg);
                    }
                });
            }
        }
        );
    }

    /**
     * 保存账号密码截图在本应用的目录里
     * @param account 账号
     * @return 是否保存成功
     */
    public boolean saveAccountPicture(String account) {
        // Returns false unless the external storage state is MEDIA_MOUNTED. The PNG itself is
        // written under getFilesDir().
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = getFilesDir() + "";
            // The file is named after the account plus ".png", so saving the same account again
            // overwrites its image.
            File savePathFile = new File(path, account + ".png");
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Captures the drawing cache of the view with id
            // "zk_new_main_base_common_id_for_camera".
            View view = findViewById(UIManager.getID(this, "zk_new_main_base_common_id_for_camera"));
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            try (FileOutputStream out = new FileOutputStream(savePathFile)) {
                // PNG is lossless, so Bitmap.compress ignores the 90 quality value.
                boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                // The toast appears only when compress reports success. Any exception while
                // writing is printed and the method returns false.
                if (isSuccess) {
                    UiUtil.showShortToastOnUiThread(mcontext, "账号密码已保存～");
                }
                return isSuccess;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

}
