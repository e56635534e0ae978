/*
 * Lets a user register an account whose name and password come from the server, then logs straight
 * in with it. initVariable binds the views and takes the host activity's login callback, and
 * initView and initListener rely on the fields it sets. initView asks AccountManager for a
 * generated account and fills the fields on the UI thread. A tap on the register button runs
 * register(): local checks, then the server register call, then login, with the login outcome
 * passed to the activity's callback. The host must be a FragmentContainerActivity, because both
 * getActivity() and the attached context are cast to it.
 */
package com.galratro.ui2.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.JrttUtil;
import com.galratro.core.utils.KsUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseFragment;
import com.galratro.ui2.activity.FragmentContainerActivity;
import com.welrilio.media.ZKMeidaManager;

/**
 * 一键注册：服务端分配账号和密码，注册后直接登录，并把账号截图保存在本应用的目录里
 */
public class OneKeyRegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Attached context, later cast to Activity and to FragmentContainerActivity, so it must be the
     * host activity itself.
     */
    private Context mContext;
    private View view;
    /**
     * Holds the server-assigned account; register() reads it back, so empty text means the fetch
     * has not finished or has failed.
     */
    private TextView accountTv;
    /**
     * Editable, so the user may replace the generated password; register() validates whatever the
     * field holds at tap time.
     */
    private EditText passwordEtx;
    private Button registerBtn;
    private CheckBox agreementChk;
    private TextView agreementTv;
    private AccountManager mAccountManager;
    /**
     * Host activity's callback; it hears only the login outcome, never a register failure, which
     * just shows a toast.
     */
    private UnionCallBack<LoginResponse> mUnionCallBack;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_res2_fragment_one_key_register"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        accountTv = (TextView) view.findViewById(UIManager.getID(mContext, "zk_res2_tx_one_key_register_account"));
        passwordEtx = (EditText) view.findViewById(UIManager.getID(mContext, "zk_res2_etx_one_key_register_pwd"));
        registerBtn = (Button) view.findViewById(UIManager.getID(mContext, "zk_res2_btn_at_once_register"));
        agreementChk = (CheckBox) view.findViewById(UIManager.getID(mContext, "zk_res2_chk_agreement"));
        agreementTv = (TextView) view.findViewById(UIManager.getID(mContext, "zk_res2_tv_protocol"));
        mAccountManager = new AccountManager();
        // Throws ClassCastException if the host activity is any other type.
        mUnionCallBack = ((FragmentContainerActivity) getActivity()).getUnionCallBack();
    }

    @Override
    protected void initView() {
        //获取服务端分配的账号和密码
        mAccountManager.getRegisterInfo(new UnionCallBack<UserInfo>() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    // Views are touched only on the UI thread, so the texts are set from a posted
                    // Runnable rather than directly in onSuccess.
                    @Override
                    public void run() {
                        accountTv.setText(userInfo.getUserAccount());
                        passwordEtx.setText(userInfo.getPassword());
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // The fields stay empty after a failure, so a later register tap stops at the
                // empty-account check.
                UiUtil.showShortToastOnUiThread(mContext, msg);
            }
        });
    }

    @Override
    protected void initListener() {
        registerBtn.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Matches by view ID, so the same handler serves both clicked views.
        int id = v.getId();
        if (id == registerBtn.getId()) {
            register();
        } else if (id == agreementTv.getId()) {
            InvokeUi.invokeFragmentCommonContainer(mContext, 12);
        }
    }

    /**
     * Checks run in order (agreement ticked, account present, password valid), and the first
     * failure shows a toast and returns before any network call.
     */
    private void register() {
        if (!agreementChk.isChecked()) {
            UiUtil.showShortToast(mContext, "必须同意用户协议哦～");
            return;
        }
        final String account = accountTv.getText().toString();
        final String password = passwordEtx.getText().toString();
        if (account.isEmpty()) {
            UiUtil.showShortToast(mContext, "正在获取账号，请稍后～");
            return;
        }
        if (!ValidatorUtil.validatePassword(password)) {
            UiUtil.showShortToast(mContext, "密码不能少于6位哦～");
            return;
        }
        // Built from the current field texts, so an edited password is both the one registered and
        // the one used for the following login.
        final UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(account);
        userInfo.setPassword(password);
        // Hidden again on every exit path: register failure, login success and login failure.
        UiUtil.showProgressDialog(mContext);
        mAccountManager.register(userInfo, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // These steps run once registration succeeds and before login, so they take effect
                // even if the login below fails.
                FragmentContainerActivity.isOneKeyRegister = true;
                ZKMeidaManager.getSingleInstance().register(new String[]{"quick", account});
                JrttUtil.setRegister(mContext);
                KsUtil.setRegister();
                // Logs in with the same UserInfo that was just registered.
                mAccountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        UiUtil.hideProgressDialogOnUiThread(mContext);
                        UiUtil.showShortToastOnUiThread(mContext, "快速注册登录成功～");
                        // Cast to the host type to reach saveAccountPicture.
                        final FragmentContainerActivity activity = (FragmentContainerActivity) mContext;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // runOnUiThread runs at once on the UI thread and otherwise
                                // queues, so off the UI thread the picture may be saved after the
                                // activity callback below has fired.
                                activity.saveAccountPicture(account);
                            }
                        });
                        mUnionCallBack.onSuccess(loginResponse);
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.hideProgressDialogOnUiThread(mContext);
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                        // Registration has already succeeded here, so the server account exists
                        // even though login is reported as failed.
                        mUnionCallBack.onFailure(msg);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // Only a toast; the activity callback is not called, so the user can stay on this
                // screen and tap again.
                UiUtil.hideProgressDialogOnUiThread(mContext);
                UiUtil.showShortToastOnUiThread(mContext, msg);
            }
        });
    }
}
