/*
 * Account-and-password login page. initVariable binds views from the layout inflated in
 * onCreateView and loads saved accounts from UserDao in time order, and initView fills the form
 * with the first entry and builds a hidden dropdown of account names. Login validates the input,
 * shows a progress dialog and calls AccountManager.login. Success goes to
 * UnionSDK.sLoginInnerCallback and closes the host activity, while failure shows the returned
 * message. The other-login link opens FragmentContainerActivity instead.
 */
package com.galratro.ui2.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragment;
import com.galratro.ui2.activity.FragmentContainerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号登录（无标题栏）：可从登录过的账号中选择，其他方式进入登录容器
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach from the host activity, which BaseFragment casts to Context, so the Activity
     * cast in login holds.
     */
    private Context mContext;
    private View view;
    private EditText accountEtx;
    private EditText passwordEtx;
    private ImageView ivAccountUnfold;
    private ListView lvAccount;
    private Button loginBtn;
    private TextView otherLoginTv;
    private AccountManager mAccountManager;
    /**
     * Replaced in initVariable, and the dropdown rows are built from it in the same order, so a
     * row position indexes this list directly.
     */
    private List<UserInfo> mAccountList = new ArrayList<UserInfo>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreateView, which needs mContext to resolve the layout id.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_res2_fragment_login"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        accountEtx = (EditText) view.findViewById(UIManager.getID(mContext, "zk_res2_etx_account"));
        passwordEtx = (EditText) view.findViewById(UIManager.getID(mContext, "zk_res2_etx_pwd"));
        ivAccountUnfold = (ImageView) view.findViewById(UIManager.getID(mContext, "zk_res2_iv_account_unflod"));
        lvAccount = (ListView) view.findViewById(UIManager.getID(mContext, "zk_res2_lv_account"));
        loginBtn = (Button) view.findViewById(UIManager.getID(mContext, "zk_res2_btn_login"));
        otherLoginTv = (TextView) view.findViewById(UIManager.getID(mContext, "zk_res2_other_login"));
        mAccountManager = new AccountManager();
        // Views are looked up here rather than in onCreateView because BaseFragment calls
        // initVariable from onActivityCreated, after view is assigned.
        mAccountList = UserDao.getInstance(mContext).findAllByTimeOrder();
    }

    @Override
    protected void initView() {
        //默认填入最近登录的账号
        if (!mAccountList.isEmpty()) {
            setAccount(mAccountList.get(0));
        }
        List<String> accounts = new ArrayList<String>();
        for (UserInfo userInfo : mAccountList) {
            accounts.add(userInfo.getUserAccount());
        }
        lvAccount.setAdapter(new ArrayAdapter<String>(mContext, UIManager.getLayout(mContext, "zk_res2_tv_lv_account_item"),
                UIManager.getID(mContext, "zk_res2_tv_item"), accounts));
        // The list starts hidden and is shown only through the unfold icon.
        lvAccount.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        ivAccountUnfold.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        otherLoginTv.setOnClickListener(this);
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setAccount(mAccountList.get(position));
                lvAccount.setVisibility(View.GONE);
            }
        });
    }

    private void setAccount(UserInfo userInfo) {
        accountEtx.setText(userInfo.getUserAccount());
        // The saved password is filled in too, so a chosen account can log in without retyping.
        passwordEtx.setText(userInfo.getPassword());
    }

    @Override
    public void onClick(View v) {
        // Runs UiUtil.onClick for every click before the view-specific handling below.
        super.onClick(v);
        int id = v.getId();
        if (id == ivAccountUnfold.getId()) {
            //展开/收起登录过的账号
            lvAccount.setVisibility(lvAccount.getVisibility() == View.VISIBLE || mAccountList.isEmpty() ? View.GONE : View.VISIBLE);
        } else if (id == loginBtn.getId()) {
            login();
        } else if (id == otherLoginTv.getId()) {
            Intent intent = new Intent(mContext, FragmentContainerActivity.class);
            startActivity(intent);
            // Closing the host activity means that going back from the other login screen does not
            // return here.
            getActivity().finish();
        }
    }

    private void login() {
        String account = accountEtx.getText().toString();
        String password = passwordEtx.getText().toString();
        // When validation fails, no request is sent and no dialog is shown.
        if (UiUtil.validateInput(getActivity(), account, password)) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(account);
            userInfo.setPassword(password);
            UiUtil.showProgressDialog(mContext);
            mAccountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse loginResponse) {
                    // The dialog is hidden before the inner login callback runs.
                    UiUtil.hideProgressDialogOnUiThread(mContext);
                    UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                    final Activity activity = (Activity) mContext;
                    // finish goes through runOnUiThread so it works whichever thread delivers the
                    // callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                }

                @Override
                public void onFailure(String msg) {
                    UiUtil.hideProgressDialogOnUiThread(mContext);
                    // The failure message is shown as-is in a toast, and the form keeps its input
                    // for another try.
                    UiUtil.showShortToastOnUiThread(mContext, msg);
                }
            });
        }
    }
}
