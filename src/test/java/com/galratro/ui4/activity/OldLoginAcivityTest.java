/*
 * Covers account-and-password login reached from the hub's old-account link. An empty password is
 * rejected on the device with a toast and no request. A full entry then sends the login, reports
 * it to LoginResult, and finishes both the login screen and the hub.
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
public class OldLoginAcivityTest {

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
    public void emptyPasswordIsRefusedThenAccountAndPasswordLogIn() throws Exception {
        Screens.LoginResult result = Screens.LoginResult.install();
        LoginActivtiy hub = Screens.startNext(LoginActivtiy.class);
        // Creates player01 on the server. The request count taken right after is the baseline for
        // showing that the empty-password tap sends nothing.
        Screens.signIn(server, "player01", "pass123456");
        int requests = server.requests.size();
        Screens.click(hub, "zk_new_main_tv_account_old");
        OldLoginAcivity activity = Screens.startNext(OldLoginAcivity.class);

        ((EditText) view(activity, "zk_new_main_edt_account")).setText("player01");
        view(activity, "zk_new_main_tv_account_login").performClick();
        // The toast is posted through the main looper, so the looper is run before reading it.
        ShadowLooper.idleMainLooper();
        assertEquals("用户名或密码不能为空～", Screens.toast());
        // Equal counts mean validation stopped the tap before any request was made.
        assertEquals(requests, server.requests.size());

        ((EditText) view(activity, "zk_new_main_edt_pwd")).setText("pass123456");
        view(activity, "zk_new_main_tv_account_login").performClick();
        await("the login callback", () -> result.response != null);
        assertEquals("pass123456", server.last("/user/v1.0/login").get("login_password"));
        assertEquals("player01", result.response.getUnionUserAccount());
        assertNull(result.failure);
        assertTrue(activity.isFinishing());
        // The hub finishes later than the login screen, so it is awaited rather than asserted.
        await("the hub to close", hub::isFinishing);
    }
}
