/*
 * Hosts the payment step. It reads the order, user and url from the intent, shows the product name
 * and price with two payment-method buttons, and hands the chosen method to PayManager together
 * with the SDK's pay callback. The url either opens externally through an ACTION_VIEW intent or
 * loads into a hidden BaseWebView with a JavaScript bridge. Every resume after the first uploads
 * the payment and finishes the top stacked activity; onDestroy opens the phone-binding UI if a
 * payment was started.
 */
package com.galratro.ui.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.pay.PayManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.Js.PayJsInterface;
import com.galratro.ui.base.BaseActivity;
import com.welrilio.union.res.BaseWebView;

import java.lang.ref.WeakReference;

/**
 * 支付 activity
 */

public class PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys; callers must supply the url and order, because initView reads them
     * without checks.
     */
    public static final String PAY_URL = "pay_url";
    public static final String PAY_INFO = "pay_info";
    public static final String PAY_USER_INFO = "pay_user_info";
    private TextView zk_new_tv_pay_product_name;  //充值页面  商品名
    private TextView zk_new_tv_pay_product_ammount; //充值页面  商品价格

    private UnionCallBack mUnionCallBack;
    private PayInfo mPayInfo;
    private UnionUserInfo mUnionUserInfo;
    private Dialog dialog = null;
    private Button payCancelBtn;
    private Button payContinueBtn;
    private String mUrl;
    private BaseWebView webView = null;
    /**
     * Skips the onResume that follows onCreate, so only later resumes trigger the upload.
     */
    private boolean isFirst = true;
    /**
     * Set when either payment button is tapped; onDestroy opens the phone-binding UI only when it
     * is true.
     */
    private boolean isPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVariable runs first because initView reads mUrl and mPayInfo.
        initVariable();
        initView();
        initListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes initVariable read the new extras; initView then replaces the web view
        // and rebuilds the screen for the new order.
        this.setIntent(intent);
        initVariable();
        initView();
    }

    @Override
    protected void initVariable() {
        // Read from the static UnionSDK field on each creation or new intent and passed to
        // PayManager on every pay call.
        mUnionCallBack = UnionSDK.sPayInnerCallback;

        mPayInfo = (PayInfo) getIntent().getSerializableExtra(PAY_INFO);
        mUnionUserInfo = (UnionUserInfo) getIntent().getSerializableExtra(PAY_USER_INFO);
        mUrl = getIntent().getStringExtra(PAY_URL);
    }

    @Override
    protected void initView() {
        // A web view from an earlier intent is destroyed before a new one is made, so repeated
        // intents do not pile up web views.
        if (webView != null) {
            webView.destroy();
        }
        webView = new BaseWebView(this);
        PayJsInterface payJsInterface = new PayJsInterface();
        payJsInterface.setWebView(webView);
        webView.addJavascriptInterface(payJsInterface, PayJsInterface.INTERFACE_NAME);
        webView.setVisibility(View.GONE);
        webView.getSettings().setAppCacheEnabled(false);
        LogUtil.d("pay_ui = " + mUrl);
        // A url containing startapp is handed to the system to open, and one containing alipay
        // loads in the hidden web view. Any other url loads nothing here.
        if (mUrl.contains("startapp")) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(mUrl));
            startActivity(intent);
        } else if (mUrl.contains("alipay")) {
            webView.loadUrl(mUrl);
        }
        setContentView(UIManager.getLayout(this, "zk_new_main_pay_layout"));

        ImageView zk_new_iv_pay_close = (ImageView) findViewById(UIManager.getID(this, "zk_new_iv_pay_close"));
        ImageView zk_new_iv_pay_alipay = (ImageView) findViewById(UIManager.getID(this, "zk_new_iv_pay_alipay"));
        ImageView zk_new_iv_pay_wechat = (ImageView) findViewById(UIManager.getID(this, "zk_new_iv_pay_wechat"));
        zk_new_iv_pay_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alipay image passes type 10 and the wechat image type 20, each with an empty
                // JSON object as extra parameters; isPay is set after the call returns.
                pay(10, "{}");
                isPay = true;
            }
        });
        zk_new_iv_pay_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("pay");
                pay(20, "{}");
                isPay = true;
            }
        });
        zk_new_iv_pay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes whatever activity the stack manager pops, provided its weak
                // reference still holds one.
                WeakReference<Activity> wr = SdkActivityStackManager.getInstance().popActivity();
                if (wr != null && wr.get() != null) {
                    wr.get().finish();
                }
            }
        });
        zk_new_tv_pay_product_name = (TextView) findViewById(UIManager.getID(this, "zk_new_tv_pay_product_name"));
        zk_new_tv_pay_product_ammount = (TextView) findViewById(UIManager.getID(this, "zk_new_tv_pay_product_ammount"));
        // The layout's text serves as a format template; the product description fills its
        // placeholder.
        zk_new_tv_pay_product_name.setText(String.format(zk_new_tv_pay_product_name.getText().toString(), mPayInfo.getProduct_desc()));
        // The total charge is divided by 100 as a float, so 650 fills the template as 6.5.
        zk_new_tv_pay_product_ammount.setText(String.format(zk_new_tv_pay_product_ammount.getText().toString(), (float) (mPayInfo.getTotal_charge()) / 100));

    }

    @Override
    protected void initListener() {

    }

    /**
     * 支付
     *
     * @param type   支付方式
     * @param params 扩展参数
     */
    public void pay(int type, String params) {

        LogUtil.i("PayActivitypay type: " + type + ", params: " + params);
        // The order object itself is changed, so a later pay call overwrites the previous type and
        // parameters.
        mPayInfo.setPay_type(type);
        mPayInfo.setUnion_extend(params);
        PayManager.getInstance().pay(this, mPayInfo, type, mUnionCallBack);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history; the quit-confirmation dialog appears only when
        // there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            showDialog();
        }

    }

    /**
     * 退出支付确认 dialog
     */

    public void showDialog() {
        LogUtil.d("payActivity showDialog");
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(UIManager.getLayout(this, "zk_res2_dialog_pay_quit"), null);

        // Each call builds a new dialog and rebinds the button fields that onClick compares
        // against.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        payCancelBtn = (Button) view.findViewById(UIManager.getID(this, "zk_res2_btn_pay_cancel"));
        payContinueBtn = (Button) view.findViewById(UIManager.getID(this, "zk_res2_btn_pay_continue"));
        payCancelBtn.setOnClickListener(this);
        payContinueBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Cancel closes the dialog and leaves the payment screen; continue only closes the dialog.
        if (id == payCancelBtn.getId()) {
            dialog.dismiss();
            finish();
        } else if (id == payContinueBtn.getId()) { //继续支付按钮
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("===========", "==onActivityResult==");
        // Results of activities started from here are forwarded to PayManager along with this
        // activity.
        PayManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("PayActivity onSaveInstanceState " + outState.toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d("PayActivity onRestoreInstanceState " + savedInstanceState.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        //上传支付信息
        if (isFirst) {
            isFirst = false;
        } else {
            // Each later resume uploads the payment, then finishes the activity popped from the
            // SDK stack, as the close button does.
            PayManager.getInstance().uploadPay(this);
            WeakReference<Activity> wr = SdkActivityStackManager.getInstance().popActivity();
            if (wr != null && wr.get() != null) {
                wr.get().finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();

        // The phone-binding UI opens only if a payment button was tapped and a global activity
        // exists. It receives the pay context and the current user's token and id.
        if (UiUtil.getGlobleActivity() != null && isPay) {
            new UiAction().invokeBindPhoneUIFromPay(UnionSDK.getInstance().getPayContext(),UserManager.getInstance().getUserInfo().getAccess_token(),UserManager.getInstance().getUserInfo().getUnion_user_id());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
