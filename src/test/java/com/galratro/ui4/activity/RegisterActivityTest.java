/*
 * Covers the register screen. A phone number used as the account is refused with a toast and no
 * register request. After the button's throttle has passed, a chosen name is registered with the
 * typed password and then logged in with the same name. Both the register screen and the hub
 * finish.
 */
package com.galratro.ui4.activity;

import static com.galratro.ui3.Screens.await;
import static com.galratro.ui3.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dormezo.standin.StandInServer;
import com.galratro.ui3.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        Screens.stopServer(server);
    }

    @Test
    public void phoneNumberIsRefusedThenChosenAccountIsRegisteredAndLoggedIn() throws Exception {
        Screens.LoginResult result = Screens.LoginResult.install();
        LoginActivtiy hub = Screens.startNext(LoginActivtiy.class);
        Screens.click(hub, "zk_new_main_tv_account_register");
        RegisterActivity activity = Screens.startNext(RegisterActivity.class);
        EditText account = view(activity, "zk_new_main_edt_account");
        ((EditText) view(activity, "zk_new_main_edt_pwd")).setText("pass123456");

        account.setText("13912345678");
        view(activity, "zk_new_main_tv_account_login").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("手机号无需注册，可直接手机登录", Screens.toast());
        // No register request was received, so server.last yields null for that path.
        assertNull(server.last("/user/v1.0/register"));

        // 1100 ms leaves a margin over one second, so the second click is not dropped.
        Thread.sleep(1100); // the button takes one tap a second
        account.setText("newplayer01");
        view(activity, "zk_new_main_tv_account_login").performClick();
        await("the login callback", () -> result.response != null);
        assertEquals("pass123456", server.last("/user/v1.0/register").get("password"));
        // Registration is followed by a login with the same name, which produces the reported
        // account.
        assertEquals("newplayer01", server.last("/user/v1.0/login").get("login_username"));
        assertEquals("newplayer01", result.response.getUnionUserAccount());
        assertTrue(activity.isFinishing());
        await("the hub to close", hub::isFinishing);
    }
}
