/*
 * Hosts one function page of the floating user center, chosen by the "type" extra, under a title
 * bar showing that type. Rebinding a phone takes two steps: the first fragment runs, then
 * setExBindPhoneFragment replaces it with the second in the same container. An unrecognized or
 * missing type closes the screen at once.
 */
package com.galratro.ui.floatview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragmentActivity;
import com.galratro.ui2.fragment.BindPhoneFragment;

/**
 * 悬浮窗用户中心的功能页容器，extra "type"：修改密码、实名认证、换绑手机、手机绑定
 */
public class CommonFragmentContainerActivity extends BaseFragmentActivity {

    private ImageView btn_back;
    private TextView tv_title;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        // initVariable needs the title view and container that initView sets up, so this order
        // matters.
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_activity_common_fragment_container"));
        btn_back = (ImageView) findViewById(UIManager.getID(this, "zk_float_btn_account_back"));
        tv_title = (TextView) findViewById(UIManager.getID(this, "zk_float_btn_account_title"));
    }

    @Override
    protected void initVariable() {
        type = getIntent().getStringExtra("type");
        Fragment fragment = null;
        if ("修改密码".equals(type)) {
            fragment = new ResetPassFragment();
        } else if ("实名认证".equals(type)) {
            fragment = new RnCertificationFragment();
        } else if ("换绑手机".equals(type)) {
            fragment = new DisBindPhoneFragment();
        } else if ("手机绑定".equals(type)) {
            // 绑定手机页读取 access_token、user_id
            getIntent().putExtra("access_token", UserManager.getInstance().getUserInfo().getAccess_token());
            // getUserInfo() must return a user here, since it is dereferenced directly, and both
            // values go into this activity's own intent before the fragment is created.
            getIntent().putExtra("user_id", UserManager.getInstance().getUserInfo().getUnion_user_id());
            fragment = new BindPhoneFragment();
        }
        if (fragment == null) {
            finish();
            // Returning skips the title and fragment setup once the screen is closing.
            return;
        }
        tv_title.setText(type);
        showFragment(fragment);
    }

    @Override
    protected void initListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 换绑手机第二步：原手机验证通过后，输入新手机号
     */
    public void setExBindPhoneFragment(String disBindCode, String phone) {
        ExBindPhoneFragment exBindPhoneFragment = new ExBindPhoneFragment();
        // The code and phone from the first step are handed to the new fragment before it is
        // shown.
        exBindPhoneFragment.setDisBindCode(disBindCode, phone);
        showFragment(exBindPhoneFragment);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(UIManager.getID(this, "zk_container_layout_main_frame"), fragment);
        // Each call replaces whatever fragment is in the container without adding to the back
        // stack, so the back key leaves the screen rather than returning to step one.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Hides any progress dialog a fragment left showing, so it doesn't outlive the screen.
        UiUtil.hideProgressDialogOnUiThread(this);
        super.onDestroy();
    }
}
