/*
 * Tests the saved-account flow through UnionSDK.login. An account and then a phone are signed in,
 * so the phone is the latest saved entry. The first login() shows AutoLoginActivity, which logs
 * the phone in after the welcome, and a second login() opens HistoryAccountActivity. The test
 * checks the list order and masking, that a reused row shows its own account's time, and that
 * tapping the phone row logs in without a verify code.
 */
package com.galratro.ui3.activity;

import static com.galratro.ui3.Screens.await;
import static com.galratro.ui3.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormezo.standin.StandInServer;
import com.galratro.core.UnionSDK;
import com.galratro.ui3.Screens;
import com.galratro.ui3.adapter.HistoryAccountAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HistoryAccountActivityTest {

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
    public void autoLoginThenSavedAccountsLatestFirstAndATapLogsThePhoneInByItsToken() throws Exception {
        Screens.signIn(server, "player01", "pass123456");
        Screens.phoneSignIn(server, "13812345678");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Screens.LoginResult auto = new Screens.LoginResult();
        // the game's login() with a saved account: the last one logs in by itself after the welcome
        UnionSDK.getInstance().login(game, auto);
        AutoLoginActivity welcome = Screens.startNext(AutoLoginActivity.class);
        // Advancing the main looper by 3 seconds lets the welcome's wait pass.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        await("the auto login", () -> auto.response != null);
        // The expected account name joins a fixed prefix and the phone number.
        assertEquals("手机登录:13812345678", auto.response.getUnionUserAccount());
        await("the welcome screen to close", welcome::isFinishing);

        // logged in: login() again opens the saved accounts
        Screens.LoginResult result = new Screens.LoginResult();
        UnionSDK.getInstance().login(game, result);
        HistoryAccountActivity activity = Screens.startNext(HistoryAccountActivity.class);
        ListView list = view(activity, "zk_new_main_lv_history_account");
        ShadowLooper.idleMainLooper();

        assertTrue(list.getChildCount() >= 2); // UserDao may still hold accounts from other tests
        // Row 0 is the latest login, the phone 13812345678 masked to its first three and last four
        // digits as 138****5678.
        assertEquals("138****5678", ((TextView) view(list.getChildAt(0), "zk_new_main_tv_history_account_name")).getText().toString());
        assertEquals("player01", ((TextView) view(list.getChildAt(1), "zk_new_main_tv_history_account_name")).getText().toString());
        // a row scrolled off and reused for another account shows that account's login time
        HistoryAccountAdapter adapter = (HistoryAccountAdapter) list.getAdapter();
        // A time of 0 gives a known value to check: the epoch formatted in the default time zone.
        adapter.getUserInfos().get(1).setTime(0);
        // The row built for item 0 is passed as convertView for item 1, so the check fails if the
        // adapter keeps item 0's time.
        View reused = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("上次登录：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(0)),
                ((TextView) view(reused, "zk_new_main_tv_history_account_time")).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        await("the login callback", () -> result.response != null);
        Map<String, String> login = server.last("/user/v1.0/login");
        assertEquals("13812345678", login.get("phone"));
        // No verify_code in the request shows the saved phone was logged in without an SMS code.
        assertNull(login.get("verify_code"));
        assertEquals("手机登录:13812345678", result.response.getUnionUserAccount());
        await("the saved accounts to close", activity::isFinishing);
    }
}
