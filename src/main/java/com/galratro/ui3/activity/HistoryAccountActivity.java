/*
 * Lists saved accounts through HistoryAccountAdapter and logs in with the one the user taps. Taps
 * on list items are throttled to one per second, and each accepted tap sends that row's UserInfo
 * to AccountManager.login. Success goes to UnionSDK.sLoginInnerCallback; failure shows the message
 * and opens ViewCommonContainerActivity, prefilling a phone number when the account key carries
 * one. The header text leaves for ViewCommonContainerActivity with item 0.
 */
package com.galratro.ui3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.adapter.HistoryAccountAdapter;
import com.galratro.ui3.listener.ZKViewOnClickListener;

public class HistoryAccountActivity extends BaseActivity {
    private Context mContext;
    private ListView zk_new_main_lv_history_account;
    private TextView zk_new_tv_history_account;
    private HistoryAccountAdapter adapter;

    private AccountManager mAccountManager;
    /**
     * Minimum gap in milliseconds between two list taps that both start a login.
     */
    private static final long TIME_INTERVAL = 1000;
    /**
     * Time of the last accepted tap; starting at 0 lets the first tap always pass, since the
     * current time is far above 1000.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(mContext, "zk_new_main_account_history_layout"));
        zk_new_main_lv_history_account = (ListView) findViewById(UIManager.getID(mContext, "zk_new_main_lv_history_account"));
        zk_new_tv_history_account = (TextView) findViewById(UIManager.getID(mContext, "zk_new_tv_history_account"));
        // Item clicks read getUserInfos() by position, so that list has to be in the same order as
        // the rows shown.
        adapter = new HistoryAccountAdapter(mContext);
        zk_new_main_lv_history_account.setAdapter(adapter);
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initListener() {
        zk_new_tv_history_account.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                // super.banTouch runs before the activity switch.
                super.banTouch();
                exit();
            }
        });

        zk_new_main_lv_history_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                UiUtil.showProgressDialog(mContext);
                long nowTime = System.currentTimeMillis();
                // Example: with the last accepted tap at 4500 ms, a tap at 5000 has a gap of 500,
                // not above 1000, and returns; a tap at 6100 has a gap of 1100, is accepted and
                // becomes the new mark.
                if (nowTime - mLastClickTime > TIME_INTERVAL) {
                    mLastClickTime = nowTime;
                } else {
                    return;
                }
                // position is final so the failure callback can read the same row's account again.
                mAccountManager.login(mContext, adapter.getUserInfos().get(position), 1, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        UiUtil.hideProgressDialog(mContext);
                        UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                        UiUtil.hideProgressDialog(mContext);
                        // The row's account key decides in loginError whether a phone number is
                        // prefilled.
                        loginError(adapter.getUserInfos().get(position).getUserAccount());
                    }
                });


            }
        });

    }

    private void exit() {
        // Called straight from a click handler, so unlike loginError it is not wrapped in
        // runOnUiThread.
        SdkActivityStackManager.getInstance().popActivity().get().finish();
        Intent intent = new Intent();
        intent.setClass(mContext, ViewCommonContainerActivity.class);
        intent.putExtra("item", 0);
        mContext.startActivity(intent);
    }

    /**
     * Same routing as AutoLoginActivity.loginError, but with the account key passed in.
     */
    private void loginError(final String curacc) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkActivityStackManager.getInstance().popActivity().get().finish();
                Intent intent = new Intent();
                intent.setClass(mContext, ViewCommonContainerActivity.class);
                if (curacc != null && !TextUtils.isEmpty(curacc) && !curacc.contains("qphone")) {
                    if (curacc.contains("手机登录")) {
                        intent.putExtra("loginErrorPhone", curacc.split(":")[1]);
                    } else if (curacc.contains("wechat")) {
                    }
                }
                intent.putExtra("item", 0);
                mContext.startActivity(intent);
            }
        });
    }

}
