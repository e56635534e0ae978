/*
 * Registration screen that creates an account from a name and password and then logs in with the
 * same credentials. Widgets are bound after the view is inflated, and the register button and the
 * protocol text share one onClick. Registering requires the agreement box to be ticked and the
 * input to pass UiUtil.validateInput. AccountManager.register runs first, and its success starts
 * AccountManager.login. The login result goes to UnionSDK.sLoginInnerCallback, and on success the
 * host activity is also finished with RESULT_OK.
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
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragment;

public class AccountRegisterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Also cast to Activity in the login callback, so the fragment must be attached to an
     * Activity.
     */
    private Context mContext;
    private View view;
    private Button registerBtn;

    private CheckBox agreementChk;
    private TextView agreementTv;

    private EditText accountEtx;
    private EditText passwordEtx;

    private AccountManager mAccountManager;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so initVariable can find the widgets, which makes initVariable depend on
        // onCreateView having run.
        view = inflater.inflate(UIManager.getLayout(mContext,"zk_res2_fragment_account_register"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        accountEtx = (EditText) view.findViewById(UIManager.getID(mContext,"zk_res2_etx_account"));
        passwordEtx = (EditText) view.findViewById(UIManager.getID(mContext,"zk_res2_etx_pwd"));

        agreementChk = (CheckBox) view.findViewById(UIManager.getID(mContext,"zk_res2_chk_agreement"));
        agreementTv = (TextView) view.findViewById(UIManager.getID(mContext,"zk_res2_tv_protocol"));

        registerBtn = (Button) view.findViewById(UIManager.getID(mContext,"zk_res2_btn_reg"));
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        registerBtn.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == registerBtn.getId()) {
            register();
        } else if (viewId == agreementTv.getId()) {
            // The protocol text opens the common container with page code 12.
            InvokeUi.invokeFragmentCommonContainer(mContext, 12);
        }
    }

    private void register() {
        // Checked first: with the box unticked, only a toast shows and the input isn't validated.
        if (agreementChk.isChecked()) {
            final String account = accountEtx.getText().toString();
            final String password = passwordEtx.getText().toString();
            if (UiUtil.validateInput(getActivity(), account, password)) {
                final UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(account);
                userInfo.setPassword(password);
                UiUtil.showProgressDialog(getActivity());
                // The progress dialog shown above is hidden first in both outcomes.
                mAccountManager.register(userInfo, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        UiUtil.hideProgressDialog(mContext);
                        // Reuses the same UserInfo, so the login uses exactly the account and
                        // password just registered, with login type 1.
                        mAccountManager.login(mContext, userInfo, 1, loginResponseUnionCallBack);
                    }

                    @Override
                    public void onFailure(String msg) {
                        UiUtil.hideProgressDialog(mContext);
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                    }
                });
            }
        } else {
            UiUtil.showShortToast(mContext, "必须同意用户协议哦～");
        }
    }

    /**
     * A field initializer, but it reads mContext only when a result arrives, which is after
     * onAttach has set it.
     */
    private UnionCallBack<LoginResponse> loginResponseUnionCallBack = new UnionCallBack<LoginResponse>() {
        @Override
        public void onSuccess(LoginResponse loginResponse) {
            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);

            final Activity activity = (Activity) mContext;
            // The result may arrive off the main thread, so setResult and finish are posted to the
            // UI thread. The SDK callback above runs first, on the calling thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
        }

        @Override
        public void onFailure(String msg) {
            // A failure goes only to the SDK callback, and the activity stays open.
            UnionSDK.sLoginInnerCallback.onFailure(msg);
        }
    };
}
