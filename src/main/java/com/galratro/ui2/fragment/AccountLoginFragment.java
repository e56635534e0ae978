/*
 * Account-and-password login screen hosted by FragmentContainerActivity. After the view is
 * inflated, initVariable binds the widgets by resource name and takes the activity's login
 * callback, then initListener wires the clicks so that one onClick dispatches for all of them. A
 * login tap first checks the two input pairs that trigger a device-info dialog or a simulated
 * media report. Only when neither matches are the credentials sent to AccountManager, and its
 * result goes unchanged to the activity's callback. The other taps open common container pages,
 * and setAccount lets a caller prefill the account and move focus to the password.
 */
package com.galratro.ui2.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragment;
import com.galratro.ui2.activity.FragmentContainerActivity;
import com.welrilio.media.ZKMeidaManager;
import com.welrilio.media.bean.MediaPayInfo;

public class AccountLoginFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private View view;
    private Button loginBtn;
    /**
     * Overwritten from the text boxes by showApkInfo, mediaReports and login on every login tap,
     * so a value set only through setAccount is replaced then.
     */
    private String account;
    private String password;
    private CheckBox passwordChk;
    private EditText accountEtx;
    private EditText passwordEtx;
    private Context mContext;
    private LinearLayout llForgetPassword;
    private LinearLayout llAccountRegister;
    /**
     * Callback owned by the hosting FragmentContainerActivity; every login result is forwarded to
     * it.
     */
    private UnionCallBack<LoginResponse> mUnionCallBack;
    private AccountManager mAccountManager;
    private ImageView ivService;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored because initVariable looks up every widget in this view, so initVariable depends
        // on onCreateView having run.
        view = inflater.inflate(UIManager.getLayout(mContext,"zk_res2_fragment_account_login"), container, false);
        return view;
    }

    @Override
    protected void initVariable() {
        accountEtx = (EditText) view.findViewById(UIManager.getID(mContext,"zk_res2_etx_account"));
        passwordEtx = (EditText) view.findViewById(UIManager.getID(mContext,"zk_res2_etx_pwd"));
        loginBtn = (Button) view.findViewById(UIManager.getID(mContext,"zk_res2_btn_login"));
        passwordChk = (CheckBox) view.findViewById(UIManager.getID(mContext,"zk_res2_chk_password"));
        llForgetPassword = (LinearLayout) view.findViewById(UIManager.getID(mContext,"zk_res2_ll_forget_pwd"));
        llAccountRegister = (LinearLayout) view.findViewById(UIManager.getID(mContext,"zk_res2_ll_account_register"));
        ivService = (ImageView) view.findViewById(UIManager.getID(mContext,"zk_res2_iv_service"));
        // When the register type is "phone", the account-register row is hidden, so its click
        // can't happen. getRegisterType must not return null here, or equals throws.
        if (SdkInfo.getInstance().getRegisterType().equals("phone")) {
            llAccountRegister.setVisibility(View.GONE);
        }
        mAccountManager = new AccountManager();
        // The cast requires the host to be a FragmentContainerActivity; any other host throws
        // ClassCastException.
        mUnionCallBack = ((FragmentContainerActivity) getActivity()).getUnionCallBack();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        loginBtn.setOnClickListener(this);
        llForgetPassword.setOnClickListener(this);
        llAccountRegister.setOnClickListener(this);
        passwordChk.setOnCheckedChangeListener(this);
        ivService.setOnClickListener(this);

        // Returning false lets the EditText handle the touch as usual. The listener only restores
        // touch focusability, which setAccount turns off after prefilling.
        accountEtx.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                accountEtx.setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the password checkbox is registered, and the id check keeps the visibility toggle
        // tied to it.
        if (compoundButton.getId() == passwordChk.getId()) {
            UiUtil.setPasswordVisibility(isChecked, passwordEtx);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == loginBtn.getId()) {
            // The && short-circuits: when showApkInfo handles the input, mediaReports isn't
            // evaluated, and login runs only when both return false. mediaReports returns a
            // Boolean, which is unboxed here.
            if (!showApkInfo() && !mediaReports()) {
                login();
            }
        } else if (viewId == llForgetPassword.getId()) {
            // Each row opens the common container with its own page code; the register row also
            // passes a second argument of 10.
            InvokeUi.invokeFragmentCommonContainer(getActivity(), 16);
        } else if (viewId == llAccountRegister.getId()) {
            InvokeUi.invokeFragmentCommonContainer(getActivity(), 10, 10);
        } else if (viewId == ivService.getId()) {
            InvokeUi.invokeFragmentCommonContainer(getActivity(), 13);
        }
    }

    /**
     * Returns true after showing the info dialog when both fields equal the fixed string, and that
     * stops login for this tap.
     */
    private boolean showApkInfo() {
        account = accountEtx.getText().toString();
        password = passwordEtx.getText().toString();
        if (account.equals("######000000") && password.equals("######000000")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(
                    "AppId = " + SdkInfo.getInstance().getAppId() + "\n" +
                            "SdkVersion = " + SdkInfo.getInstance().getSdkVersion() + "\n" +
                            "application_version = " + DeviceInfo.getInstance().getVersionCode() + "\n" +
                            "SystemVersion = " + DeviceInfo.getInstance().getSystemVersion() + "\n" +
                            "IMEI = " + DeviceInfo.getInstance().getIMEI()
            );
            builder.setTitle("Debug info");

            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return true;
        }
        return false;
    }

    private Boolean mediaReports() {
        account = accountEtx.getText().toString();
        password = passwordEtx.getText().toString();
        // The report path needs a non-empty SDK type value and the second fixed string in both
        // fields.
        final String sdkTP = SdkInfo.getInstance().getmSDKTP();
        if (sdkTP != null && !TextUtils.isEmpty(sdkTP) && account.equals("######000001") && password.equals("######000001")) {
            /**
             * 数据上报00001
             */
            ZKMeidaManager.getSingleInstance().register(new String[]{"test","test"});
            UiUtil.showShortToastOnUiThread(mContext, "注册模拟上报成功==当前媒体:" + sdkTP);
            // The Handler uses the main looper, so the delayed payment report and its toast run on
            // the UI thread 30000 ms (30 s) later, even if the user has left this screen.
            Handler mHandler = new Handler(mContext.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Fixed sample payment: product amount 3000, total charge 600, pay type 0,
                    // currency CNY.
                    final MediaPayInfo tempInfo = new MediaPayInfo();
                    tempInfo.setOrder_no("temp_123456789");
                    tempInfo.setProduct_name("temp_productName");
                    tempInfo.setProduct_id("temp_product_id");
                    tempInfo.setProduct_amount(3000);
                    tempInfo.setPay_type(0);
                    tempInfo.setTotal_charge(600);
                    tempInfo.setCurrency_code("CNY");
                    ZKMeidaManager.getSingleInstance().pay(tempInfo);
                    UiUtil.showShortToastOnUiThread(mContext, "支付模拟上报成功==当前媒体:" + sdkTP);
                }
            }, 30000);
            return true;
        }
        return false;
    }

    private void login() {
        account = accountEtx.getText().toString();
        password = passwordEtx.getText().toString();
        // When validateInput returns false, nothing is sent and no progress dialog appears.
        if (UiUtil.validateInput(getActivity(), account, password)) {
            final UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(account);
            userInfo.setPassword(password);
            UiUtil.showProgressDialog(getActivity());
            // Login type 1. The inner callback relays success and failure straight to the
            // activity's callback without touching this fragment's views.
            mAccountManager.login(getActivity(), userInfo, 1, new UnionCallBack<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse loginResponse) {
                    mUnionCallBack.onSuccess(loginResponse);
                }

                @Override
                public void onFailure(String msg) {
                    mUnionCallBack.onFailure(msg);
                }
            });
        }
    }

    /**
     * Stores the account and, once the views exist, shows it in the account box, stops touch focus
     * on that box and moves focus to the password. If called before initVariable, accountEtx is
     * null and only the field is set.
     */
    public void setAccount(String account) {
        this.account = account;
        if (accountEtx != null) {
            accountEtx.setText(account);
            accountEtx.setFocusableInTouchMode(false);
            passwordEtx.setFocusable(true);
            passwordEtx.setFocusableInTouchMode(true);
            passwordEtx.requestFocus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request code, result code and data; nothing else reacts to the result.
        LogUtil.d(requestCode + "-----" + resultCode + "-----" + data);
    }
}
