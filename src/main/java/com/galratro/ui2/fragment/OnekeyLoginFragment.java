/*
 * Logs in again with the account stored as current in UserDao, shows its name, and offers a switch
 * to the account-login tab. initVariable reads the stored account and its password into mUserInfo;
 * for a phone-login entry it also keeps the bare number in userAccount for the phone-login screen.
 * The login button sends mUserInfo to AccountManager.login and passes the result to the host
 * activity's callback. The host must be a FragmentContainerActivity, since getActivity() is cast
 * to it.
 */
package com.galratro.ui2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragment;
import com.galratro.ui2.activity.FragmentContainerActivity;

/**
 * 一键登录：用上次登录的账号直接登录
 */
public class OnekeyLoginFragment extends BaseFragment implements View.OnClickListener {

    /** 手机登录保存的账号名前缀 */
    private static final String PHONE_ACCOUNT = "手机登录:";

    private Context mContext;
    private View view;
    private TextView accountTv;
    private Button loginBtn;
    private TextView otherLoginTv;
    /**
     * Filled once in initVariable; login() sends it unchanged on every tap.
     */
    private UserInfo mUserInfo;
    private AccountManager mAccountManager;
    private UnionCallBack<LoginResponse> mUnionCallBack;
    //上次的手机号，切换到手机登录时带过去
    private String userAccount = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_res2_fragment_one_key_login"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        accountTv = (TextView) view.findViewById(UIManager.getID(mContext, "zk_res2_tx_one_key_login_account"));
        loginBtn = (Button) view.findViewById(UIManager.getID(mContext, "zk_res2_btn_login"));
        otherLoginTv = (TextView) view.findViewById(UIManager.getID(mContext, "zk_res2_other_login"));
        mAccountManager = new AccountManager();
        mUnionCallBack = ((FragmentContainerActivity) getActivity()).getUnionCallBack();

        UserDao userDao = UserDao.getInstance(mContext);
        // Two-step lookup: the "cur" key yields the current account name, and that name is then
        // the key for its password; cur is dereferenced below, so a stored current account is
        // required.
        String cur = userDao.findPassword("cur");
        mUserInfo = new UserInfo();
        mUserInfo.setUserAccount(cur);
        mUserInfo.setPassword(userDao.findPassword(cur));
        // Example: a stored name "手机登录:12345" has the 5-character prefix removed, leaving "12345";
        // other names leave userAccount as "".
        if (cur.startsWith(PHONE_ACCOUNT)) {
            userAccount = cur.substring(PHONE_ACCOUNT.length());
        }
    }

    @Override
    protected void initView() {
        // Shows the stored name as is, prefix included.
        accountTv.setText(mUserInfo.getUserAccount());
    }

    @Override
    protected void initListener() {
        loginBtn.setOnClickListener(this);
        otherLoginTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == loginBtn.getId()) {
            login();
        } else if (id == otherLoginTv.getId()) {
            //切换到账号登录
            ((FragmentContainerActivity) getActivity()).getLoginTabRbtn().performClick();
        }
    }

    /**
     * No local checks; success goes to the activity callback without a toast, failure shows a
     * toast and also reaches the callback, and the dialog is hidden in both cases.
     */
    private void login() {
        UiUtil.showProgressDialog(mContext);
        mAccountManager.login(mContext, mUserInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                UiUtil.hideProgressDialogOnUiThread(mContext);
                mUnionCallBack.onSuccess(loginResponse);
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialogOnUiThread(mContext);
                UiUtil.showShortToastOnUiThread(mContext, msg);
                mUnionCallBack.onFailure(msg);
            }
        });
    }

    /**
     * The bare phone number, or "" when the last account was not a phone login.
     */
    public String getUserAccount() {
        return userAccount;
    }

    /**
     * Overrides the value derived in initVariable.
     */
    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }
}
