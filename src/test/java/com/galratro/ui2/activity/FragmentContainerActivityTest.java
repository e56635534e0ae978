/*
 * Tests FragmentContainerActivity, the tabbed login screen, against a StandInServer started before
 * and stopped after each test. shownTab finds the visible page among the tab container's children,
 * and has checks whether a named view exists under it; both resolve ids by name through UIManager.
 * One test signs in first so the opening tab shows the saved account, then switches tabs and logs
 * in by account, catching the result in its own callback. The other registers through the one-key
 * register tab and checks where the account picture is written.
 */
package com.galratro.ui2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dormezo.standin.StandInServer;
import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.ui3.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FragmentContainerActivityTest {

    private StandInServer server;
    /**
     * volatile because the login callback may set it off the test thread while Screens.await polls
     * it.
     */
    private volatile LoginResponse gameLogin;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        Screens.stopServer(server);
    }

    /* the page of the tab shown (the others are hidden) */
    private static View shownTab(FragmentContainerActivity screen) {
        // Scans every child and keeps the last visible one; a container with no visible child
        // fails the test.
        ViewGroup container = Screens.view(screen, "zk_res2_flyt_fragment_container");
        View shown = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown = container.getChildAt(i);
            }
        }
        assertNotNull("no tab shown", shown);
        return shown;
    }

    private static boolean has(View tab, String id) {
        // UIManager.getID turns the name into a resource id, and findViewById returns null when
        // the tab has no such view.
        return tab.findViewById(UIManager.getID(tab.getContext(), id)) != null;
    }

    @Test
    public void threeTabsAndAnAccountLoginReachesTheGame() throws Exception {
        Screens.signIn(server, "zk_tabs01", "password1");
        // Replacing the SDK's inner callback lets the test read the LoginResponse handed to the
        // game.
        UnionSDK.sLoginInnerCallback = new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                gameLogin = loginResponse;
            }

            @Override
            public void onFailure(String msg) {
            }
        };
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class).setup().get();

        // a returning player first sees the one-key login with the saved account
        assertEquals("zk_tabs01", ((TextView) Screens.view(shownTab(screen), "zk_res2_tx_one_key_login_account")).getText().toString());
        Screens.click(screen, "zk_res2_rbtn_tab_phone_login");
        // The phone tab is recognized by its verify code field.
        assertTrue(has(shownTab(screen), "zk_res2_etx_verify_code"));
        Screens.click(screen, "zk_res2_rbtn_tab_account_login");
        View accountTab = shownTab(screen);
        ((TextView) Screens.view(accountTab, "zk_res2_etx_account")).setText("zk_tabs01");
        ((TextView) Screens.view(accountTab, "zk_res2_etx_pwd")).setText("password1");
        // The view is clicked directly, so no looper idle follows; the await below runs the looper
        // instead.
        Screens.view(accountTab, "zk_res2_btn_login").performClick();
        Screens.await("game login", () -> gameLogin != null);

        assertEquals("zk_tabs01", gameLogin.getUnionUserAccount());
        // The server must have received the typed account as login_username.
        assertEquals("zk_tabs01", server.last("/user/v1.0/login").get("login_username"));
        // The screen finishes on its own after a successful login.
        Screens.await("closed", screen::isFinishing);
    }

    @Test
    public void oneKeyRegisterKeepsTheAccountPictureInTheAppsOwnFiles() throws Exception {
        // With external storage reported as mounted, a picture written there would exist for the
        // last assertion to see.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // install calls UnionSDK.login with one-key login off, so the SDK holds a callback before
        // this screen is built.
        Screens.LoginResult.install();
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class).setup().get();
        View tab = shownTab(screen);
        TextView account = Screens.view(tab, "zk_res2_tx_one_key_register_account");
        // The offered account name arrives from the server later, so the test waits until the text
        // view is non-empty.
        Screens.await("the offered account", () -> account.length() > 0);
        ((CheckBox) Screens.view(tab, "zk_res2_chk_agreement")).setChecked(true);
        Screens.view(tab, "zk_res2_btn_at_once_register").performClick();
        Screens.await("closed", screen::isFinishing);
        // One more idle lets any work posted while finishing run before the file checks.
        ShadowLooper.idleMainLooper();

        // The picture is named after the offered account: account abc gives abc.png.
        String png = account.getText() + ".png";
        assertTrue(new File(screen.getFilesDir(), png).exists());
        // No file of that name may appear in the camera folder on external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + png).exists());
    }
}
