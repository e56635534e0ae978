/*
 * A fragment in which a user changes the account password by entering the old password and the new
 * one twice. onAttach keeps the host context, onCreateView inflates the layout by name and keeps
 * the root view, and initView, initData and initListener find the widgets, read the account name
 * and wire the submit button. resetPassword validates all three entries, checks that the two new
 * ones match, and sends them with the session token and user id. On success it updates the stored
 * password, finishes the host activity and calls AccountActivity.setNewPass.
 */
package com.galratro.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragment;

public class ResetPassFragment extends BaseFragment {
    private EditText etx_old_pass,etx_new_pass,etx_new_pass_two;
    private TextView tv_user_name;
    private String user_name;
    private AccountManager mAccountManager;
    /**
     * Root view kept from onCreateView so initView can search it for child widgets.
     */
    private View view;
    private Button zk_reset_pwd_btn_submit;
    /**
     * Host context from onAttach; the code casts it to Activity to read intent extras and to
     * finish it.
     */
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here because onCreateView needs it for the layout lookup.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // framework adds the view itself.
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_fragment_reset_pass"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        tv_user_name = view.findViewById(UIManager.getID(mContext,"zk_float_btn_account_reset_pass_user_name"));
        etx_old_pass = view.findViewById(UIManager.getID(mContext,"zk_float_btn_account_reset_pass_old_pass"));
        etx_new_pass = view.findViewById(UIManager.getID(mContext,"zk_float_btn_account_reset_pass_new_pass"));
        etx_new_pass_two = view.findViewById(UIManager.getID(mContext,"zk_float_btn_account_reset_pass_new_pass_two"));
        zk_reset_pwd_btn_submit = view.findViewById(UIManager.getID(mContext,"zk_reset_pwd_btn_submit"));
        initData();
    }

    private void initData() {
        mAccountManager = new AccountManager();
        // Read from the host activity's intent. If the extra is absent, user_name is null and the
        // label shows "您的账号：null", because String.format prints null as "null".
        user_name = ((Activity)mContext).getIntent().getStringExtra("user_name");
        tv_user_name.setText(String.format("您的账号：%s", user_name));
    }

    @Override
    protected void initListener() {
        zk_reset_pwd_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });
    }

    /**
     * 设置新密码
     */
    public void resetPassword() {
        String oldPassword = etx_old_pass.getText().toString();
        final String newPassword = etx_new_pass.getText().toString();
        String newPasswordTwo = etx_new_pass_two.getText().toString();
        // All three entries pass the same password rule before they are compared, so the mismatch
        // message only appears when each entry is valid on its own.
        if (UiUtil.validatePassword(mContext, oldPassword) && UiUtil.validatePassword(mContext, newPassword) && UiUtil.validatePassword(mContext, newPasswordTwo)) {
            if (!newPassword.equals(newPasswordTwo)) {
                UiUtil.showShortToast(mContext, "输入的两次密码不一致");
                return;
            }
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(user_name);
            userInfo.setPassword(oldPassword);
            userInfo.setNewPassword(newPassword);
            // Token and user id come from the current session in UserManager.
            userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
            userInfo.setUid(UserManager.getInstance().getUserInfo().getUnion_user_id());
            mAccountManager.resetPassword(userInfo, new UnionCallBack() {
                @Override
                public void onSuccess(Object o) {
                    UiUtil.showShortToastOnUiThread(mContext, "修改密码成功");
                    // The locally saved password for this account is overwritten so stored
                    // credentials match the new server password.
                    UserDao.getInstance(mContext).update(user_name, newPassword);
                    ((Activity)mContext).finish();
                    // finish does not end this method, so this call still runs after the host
                    // activity is told to close.
                    AccountActivity.setNewPass("换绑手机");
                }

                @Override
                public void onFailure(String error) {
                    UiUtil.showShortToastOnUiThread(mContext, error);
                }
            });
        }
    }
}
