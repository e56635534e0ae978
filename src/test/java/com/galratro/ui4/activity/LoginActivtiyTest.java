/*
 * Runs the quick-register path from the login hub. One tap registers an account whose name is read
 * back from the register request, then logs it in. The test checks the login request, the
 * LoginResult callback, the UserDao "cur" entry, the protocol checkbox and the toast. It also
 * checks that the hub finishes and that the account picture is written to app files, not external
 * storage.
 */
package com.galratro.ui4.activity;

import static com.galratro.ui3.Screens.await;
import static com.galratro.ui3.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.CheckBox;

import com.dormezo.standin.StandInServer;
import com.galratro.core.db.UserDao;
import com.galratro.ui3.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoginActivtiyTest {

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
    public void quickRegisterCreatesTheSuggestedAccountAndLogsItIn() throws Exception {
        // External storage is marked mounted, so the final check that no picture is there cannot
        // pass merely because storage is unavailable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Screens.LoginResult result = Screens.LoginResult.install();
        LoginActivtiy activity = Screens.startNext(LoginActivtiy.class);

        view(activity, "zk_new_main_ll_login_quick").performClick();
        await("the login callback", () -> result.response != null);

        // The account name is generated by the screen, so it is taken from the register request
        // and used in the comparisons below.
        String account = server.last("/user/v1.0/register").get("user_name");
        assertTrue(account.startsWith("zk"));
        assertEquals(account, server.last("/user/v1.0/login").get("login_username"));
        assertEquals(account, result.response.getUnionUserAccount());
        // findPassword("cur") is expected to return the account name itself.
        assertEquals(account, UserDao.getInstance(activity).findPassword("cur"));
        assertTrue(((CheckBox) view(activity, "zk_new_main_cb_quick_protocol")).isChecked());
        assertTrue(ShadowToast.showedToast("快速注册登录成功～"));
        await("the login screen to close", activity::isFinishing);
        // the account picture (with its password) stays in the app's own files
        assertTrue(new File(activity.getFilesDir(), account + ".png").exists());
        // Same file name as above, under the external storage root; it must not exist there.
        assertFalse(new File(Environment.getExternalStorageDirectory(), account + ".png").exists());
    }
}
