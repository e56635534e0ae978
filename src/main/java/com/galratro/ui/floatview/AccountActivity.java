/*
 * Account screen of the floating user center, hosting one UserCenterFragment. The fragment is also
 * held in a static field, so other screens can push results (new phone, new password, real-name
 * data) through the static setters without a reference to this activity. Each setter does nothing
 * when no account screen is alive.
 */
package com.galratro.ui.floatview;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.ui.base.BaseFragmentActivity;

/**
 * 悬浮窗用户中心的账号页（承载 UserCenterFragment），
 * 各功能页完成后经静态方法刷新账号页的状态
 */
public class AccountActivity extends BaseFragmentActivity {

    private static UserCenterFragment sUserCenterFragment;

    private ImageView btn_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initView runs first here because the fragment transaction in initVariable needs the
        // container that setContentView installs.
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_activity_common_fragment_container"));
        btn_back = (ImageView) findViewById(UIManager.getID(this, "zk_float_btn_account_back"));
        tv_title = (TextView) findViewById(UIManager.getID(this, "zk_float_btn_account_title"));
        tv_title.setText("账号");
    }

    @Override
    protected void initVariable() {
        sUserCenterFragment = new UserCenterFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(UIManager.getID(this, "zk_container_layout_main_frame"), sUserCenterFragment)
                .commitAllowingStateLoss();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that the static setters stop calling into a fragment whose screen is gone.
        sUserCenterFragment = null;
    }

    /* 换绑/绑定手机成功 */
    public static void setBindPhoneData(String tel) {
        if (sUserCenterFragment != null) {
            sUserCenterFragment.setBindPhoneData(tel);
        }
    }

    /* 修改密码成功 */
    public static void setNewPass(String newPass) {
        if (sUserCenterFragment != null) {
            sUserCenterFragment.setNewPass(newPass);
        }
    }

    /* 实名认证成功 */
    public static void setRealNameData(String realName, String idCard) {
        if (sUserCenterFragment != null) {
            sUserCenterFragment.setRealNameData(realName, idCard);
        }
    }
}
