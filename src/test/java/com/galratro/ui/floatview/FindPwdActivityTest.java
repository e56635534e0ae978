/*
 * Exercises the password recovery screen for an account that has a phone bound. The test signs in
 * and binds the phone through AccountManager directly: it requests a code for the phone_bind
 * event, reads the code the server issued, and binds. It then opens FindPwdActivity with that
 * phone, requests a fresh code and enters it with a new password. Finally it checks both the
 * server's find_password request and the password stored in UserDao.
 */
package com.galratro.ui.floatview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dormezo.standin.AccountApi;
import com.dormezo.standin.StandInServer;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.account.AccountManager;
import com.galratro.ui3.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        Screens.stopServer(server);
    }

    /**
     * Sets the flag only on success; a failure leaves it false, so the await that follows times
     * out.
     */
    private static UnionCallBack<Object> done(AtomicBoolean flag) {
        return new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                flag.set(true);
            }

            @Override
            public void onFailure(String msg) {
            }
        };
    }

    @Test
    public void findPasswordBySmsReachesTheServer() throws Exception {
        UnionUserInfo user = Screens.signIn(server, "zk_findpwd01", "password1");
        AccountApi api = AccountApi.of(server);
        // the account has a bound phone
        UserInfo bind = new UserInfo();
        bind.setTelNum("13700137003");
        bind.setUnionEvent("phone_bind");
        bind.setToken(user.getAccess_token());
        AtomicBoolean sent = new AtomicBoolean();
        // The code request uses the phone, the phone_bind event and the signed-in token set just
        // above.
        new AccountManager().requestVerifyCode(bind, done(sent));
        Screens.await("sms", sent::get);
        // The issued code is stored on bind, which the wait below uses to tell it apart from the
        // screen's own code.
        bind.setVerifyCode(api.lastCode("13700137003"));
        AtomicBoolean bound = new AtomicBoolean();
        new AccountManager().bindTel(bind, done(bound));
        Screens.await("bound", bound::get);

        // as the user centre's "找回密码" item starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindPwdActivity.class).putExtra("phone", "13700137003");
        FindPwdActivity screen = Robolectric.buildActivity(FindPwdActivity.class, intent).setup().get();
        Screens.click(screen, "zk_find_et_get_code");
        // Waits until the last code differs from the one used for binding, meaning the screen's
        // request produced a new one.
        Screens.await("sms code", () -> !bind.getVerifyCode().equals(api.lastCode("13700137003")));
        Screens.type(screen, "zk_find_et_tel_code", api.lastCode("13700137003"));
        Screens.type(screen, "zk_find_et_new_pwd", "newpass3");
        Screens.click(screen, "zk_find_btn_submit");
        Screens.await("password set", screen::isFinishing);

        assertEquals("newpass3", server.last("/user/v1.0/find_password").get("new_password"));
        // The new password is also written to the local account store under the account's name.
        assertEquals("newpass3", UserDao.getInstance(screen).findPassword("zk_findpwd01"));
    }
}
