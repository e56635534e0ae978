/*
 * A real-name certification fragment that inflates one of two layouts, chosen by whether the host
 * intent carries an "id_card" extra. With the extra, the tip layout shows the masked real name and
 * ID number. Without it, the entry form is shown and the save button calls rnCertification.
 * Widgets absent from the inflated layout come back null from findViewById, which is why the close
 * icon and save button are null-checked. rnCertification checks that both fields are filled and
 * that the ID number is well formed, then calls identityBind with the session token and user id.
 * On success it finishes the host and, unless the screen was opened from payment, passes the name
 * and ID to AccountActivity.
 */
package com.galratro.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseFragment;

public class RnCertificationFragment extends BaseFragment {
    private EditText etx_name, etx_number;
    private TextView tv_name, tv_id_card;
    /**
     * Read from the "is_from_pay" extra, false by default; when true, a successful certification
     * is not passed to AccountActivity.
     */
    private boolean is_from_pay;
    /**
     * The "" default is replaced in onCreateView by the extra, which may be null;
     * TextUtils.isEmpty treats null and "" the same.
     */
    private String id_card = "";
    private String user_name = "";
    private String real_name = "";
    private ImageView closeView;
    private AccountManager mAccountManager;
    private View view;
    private ViewGroup mContainer;
    protected Context mContext;
    private Button zk_real_name_btn_save;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = container;
        // Read here because the choice of layout depends on it; any non-empty value selects the
        // tip layout.
        id_card = ((Activity) mContext).getIntent().getStringExtra("id_card");
        if (!TextUtils.isEmpty(id_card)) {
            view = inflater.inflate(UIManager.getLayout(mContext, "zk_res_dialog_certification_tip"), mContainer, false);
        }else {
            view = inflater.inflate(UIManager.getLayout(mContext, "zk_fragment_real_name"), container, false);
        }
        return view;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initView() {
        // findViewById returns null for ids the inflated layout does not contain, so some of these
        // fields can be null.
        closeView = view.findViewById(UIManager.getID(mContext,"zk_res2_iv_close"));
        tv_name = view.findViewById(UIManager.getID(mContext,"zk_real_name_number"));
        tv_id_card = view.findViewById(UIManager.getID(mContext,"zk_real_name_id_card"));
        etx_name = view.findViewById(UIManager.getID(mContext,"zk_float_btn_account_real_name_name"));
        etx_number = view.findViewById(UIManager.getID(mContext,"zk_float_btn_account_real_name_number"));
        zk_real_name_btn_save = view.findViewById(UIManager.getID(mContext,"zk_real_name_btn_save"));
        if (closeView != null) {
            closeView.setVisibility(View.GONE);
        }
        // The same test as in onCreateView, so these text views are filled only when the tip
        // layout was inflated.
        if (!TextUtils.isEmpty(id_card)) {
            // real_name is read only in this branch; the form branch takes the name from the input
            // field instead.
            real_name = ((Activity) mContext).getIntent().getStringExtra("real_name");
            tv_name.setText(ValidatorUtil.ellipsesName(real_name));
            tv_id_card.setText(ValidatorUtil.ellipsesIDCard(id_card));
        }
        initData();
    }

    private void initData() {
        mAccountManager = new AccountManager();
        // Read once here; the success callback later uses it to decide whether to update
        // AccountActivity.
        is_from_pay = ((Activity) mContext).getIntent().getBooleanExtra("is_from_pay", false);
    }

    @Override
    protected void initListener() {
        // The listener is only attached when the inflated layout contains the save button.
        if (zk_real_name_btn_save != null) {
            zk_real_name_btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rnCertification();
                }
            });
        }
    }

    /**
     * 实名认证
     */
    public void rnCertification() {
        final String realName = etx_name.getText().toString();
        final String idCard = etx_number.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            UiUtil.showShortToast(mContext, "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            UiUtil.showShortToast(mContext, "身份证不能为空");
            return;
        }
        // Runs after the emptiness checks, so an empty ID gets its own message rather than the
        // format error.
        if (!ValidatorUtil.isIDCard(idCard)) {
            UiUtil.showShortToast(mContext, "身份证格式不正确");
            return;
        }
        // Sends the session token, the entered name and ID, and the user id, all taken from
        // UserManager's current user.
        mAccountManager.identityBind(UserManager.getInstance().getUserInfo().getAccess_token(), realName, idCard, UserManager.getInstance().getUserInfo().getUnion_user_id(), new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                UiUtil.showShortToastOnUiThread(mContext, "认证成功");
                ((Activity) mContext).finish();
                // Runs after finish has been requested; the name and ID go to AccountActivity only
                // when this screen was not opened from payment.
                if (!is_from_pay) {
                    AccountActivity.setRealNameData(realName, idCard);
                }
            }

            @Override
            public void onFailure(String error) {
                // Server errors use a long toast, while local validation messages above use short
                // ones.
                UiUtil.showLongToastOnUiThread(mContext, error);
            }
        });
    }
}
