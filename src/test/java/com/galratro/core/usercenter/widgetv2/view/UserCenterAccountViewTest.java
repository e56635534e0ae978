/*
 * Walks through the account page of the float user centre step by step, with a fresh
 * UserCenterHost per test. One test takes a phone user through setting a password, changing it by
 * old password and by SMS code, and changing the bound phone, then logs in with the final
 * password. The other test registers a plain account, binds a phone and certifies a real name.
 * Each step taps views by resource id name, then waits for a text or view that changes only after
 * the server has answered.
 */
package com.galratro.core.usercenter.widgetv2.view;

import static org.junit.Assert.assertEquals;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserCenterHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account page of the float user centre: each action as a person does it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterAccountViewTest {

    private UserCenterHost host;

    @Before
    public void setUp() throws Exception {
        host = new UserCenterHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void phoneUserSetsPasswordChangesItByOldPasswordAndBySmsThenChangesPhone() {
        // A phone login creates an account without a password, so the password row first opens the
        // form for setting one.
        host.loginByPhone("13800001111");
        host.open();
        host.waitText("zk_new_tv_user_center_phone_tip", "138****1111");

        // 设置密码
        host.click("zk_new_lv_user_center_pwd");
        host.type("zk_new_main_user_center_edt_init_pwd", "first123");
        host.click("zk_new_main_user_center_btn_init_pwd");
        // Once a password exists, the row's title reads 修改密码.
        host.waitText("zk_new_tv_user_center_pwd_title", "修改密码");

        // 修改密码：原密码
        host.click("zk_new_lv_user_center_pwd");
        host.type("zk_new_main_user_account_edt_change_pwd_old", "first123");
        host.type("zk_new_main_user_account_edt_change_pwd_new", "second123");
        host.click("zk_new_main_user_account_btn_change_pwd");
        // The password row showing again means the form closed after success.
        host.waitShown("zk_new_lv_user_center_pwd");
        // server.last returns the last request sent to that path, so this checks the new password
        // the form actually sent.
        assertEquals("second123", host.server.last("/user/v1.0/reset_password").get("new_password"));

        // 修改密码：验证绑定手机
        host.click("zk_new_lv_user_center_pwd");
        // The tip switches to the SMS form, which fills in the bound phone in masked form.
        host.click("zk_new_main_user_account_tv_change_pwd_tip");
        host.waitText("zk_new_main_user_account_edt_change_pwd_phone", "138****1111");
        // requestCode runs before type because it is the argument, so the code is sent and read
        // before it is entered.
        host.type("zk_new_main_user_account_edt_change_pwd_code", host.requestCode("zk_new_main_user_account_tv_change_pwd_code", "13800001111"));
        host.type("zk_new_main_user_account_edt_change_pwd_new", "third123");
        host.click("zk_new_main_user_account_btn_change_pwd");
        host.waitShown("zk_new_lv_user_center_pwd");

        // 换绑手机：验证原手机，再验证新手机
        host.click("zk_new_lv_user_center_bind");
        // Changing the phone has two stages: a code for the old phone, then, under the title
        // 验证新手机号, the new number with its own code.
        host.type("zk_new_edt_user_center_common_code", host.requestCode("zk_new_tv_user_center_common_code", "13800001111"));
        host.click("zk_new_btn_user_center_common_phone");
        host.waitText("zk_new_main_user_account_tv_change_phone_title", "验证新手机号");
        host.type("zk_new_edt_user_center_common_phone", "13900002222");
        host.type("zk_new_edt_user_center_common_code", host.requestCode("zk_new_tv_user_center_common_code", "13900002222"));
        host.click("zk_new_btn_user_center_common_phone");
        // The tip now shows the new number masked, 139****2222.
        host.waitText("zk_new_tv_user_center_phone_tip", "139****2222");

        // 新密码可登录
        UserInfo login = new UserInfo();
        login.setUserAccount("13800001111");
        login.setPassword("third123");
        // Logs in with the first phone number as the account name and the last password; call()
        // throws if the server refuses.
        UserCenterHost.call(cb -> new AccountManager().login(host.activity, login, 1, cb));
    }

    @Test
    public void accountUserBindsPhoneAndCertifiesRealName() {
        UserInfo account = new UserInfo();
        account.setUserAccount("zk_player1");
        account.setPassword("pass1234");
        // The account must exist on the server before host.login can log it in.
        UserCenterHost.call(cb -> new AccountManager().register(account, cb));
        host.login(account);
        host.open();
        // An account without a phone shows 未绑定.
        host.waitText("zk_new_tv_user_center_phone_tip", "未绑定");

        // 绑定手机
        host.click("zk_new_lv_user_center_bind");
        host.type("zk_new_edt_user_center_common_phone", "13700003333");
        host.type("zk_new_edt_user_center_common_code", host.requestCode("zk_new_tv_user_center_common_code", "13700003333"));
        host.click("zk_new_btn_user_center_common_phone");
        host.waitText("zk_new_tv_user_center_phone_tip", "137****3333");
        // After binding, the row's title changes from binding to 换绑手机.
        host.waitText("zk_new_lv_user_center_bind_title", "换绑手机");

        // 实名认证
        host.click("zk_new_lv_user_center_certify");
        host.type("zk_new_main_user_account_edt_certify_name", "张三");
        host.type("zk_new_main_user_account_edt_certify_id", "11010519491231002X");
        host.click("zk_new_main_user_account_btn_certify_sure");
        // This number is the one that ValidatorUtilTest accepts as a valid ID card.
        host.waitText("zk_new_tv_user_center_certify_tip", "已认证");
    }
}
