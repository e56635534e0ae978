/*
 * Changes the signed-in user's password through the reset-password fragment, opened with the type
 * and user_name extras the user centre uses. The old password must match the one used at sign-in,
 * and the new password is typed twice. After submit the screen finishes, the server's reset
 * request carries the new password, UserDao stores it locally and the success toast is shown.
 */
package com.galratro.ui.floatview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dormezo.standin.StandInServer;
import com.galratro.core.db.UserDao;
import com.galratro.ui3.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResetPassFragmentTest {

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
    public void changePasswordReachesTheServer() throws Exception {
        Screens.signIn(server, "zk_reset01", "oldpass1");
        // as the user centre's "修改密码" item starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFragmentContainerActivity.class)
                .putExtra("type", "修改密码").putExtra("user_name", "zk_reset01");
        CommonFragmentContainerActivity screen = Robolectric.buildActivity(CommonFragmentContainerActivity.class, intent).setup().get();

        // Must match the password given to signIn above for the change to be accepted.
        Screens.type(screen, "zk_float_btn_account_reset_pass_old_pass", "oldpass1");
        Screens.type(screen, "zk_float_btn_account_reset_pass_new_pass", "newpass2");
        // The confirmation repeats the new password exactly.
        Screens.type(screen, "zk_float_btn_account_reset_pass_new_pass_two", "newpass2");
        Screens.click(screen, "zk_reset_pwd_btn_submit");
        Screens.await("password changed", screen::isFinishing);

        assertEquals("newpass2", server.last("/user/v1.0/reset_password").get("new_password"));
        assertEquals("newpass2", UserDao.getInstance(screen).findPassword("zk_reset01"));
        assertEquals("修改密码成功", Screens.toast());
    }
}
