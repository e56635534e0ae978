package com.galratro.ui3.activity;

import static com.galratro.ui3.Screens.await;
import static com.galratro.ui3.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dormezo.standin.StandInServer;
import com.galratro.ui3.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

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
    public void listsSavedAccountsLatestFirstAndATapLogsThePhoneInByItsToken() throws Exception {
        Screens.signIn(server, "player01", "pass123456");
        Screens.phoneSignIn(server, "13812345678");
        Screens.LoginResult result = Screens.LoginResult.install();
        // as InvokeUi.invokeHistoryUI(ctx)
        HistoryAccountActivity activity = Robolectric.buildActivity(HistoryAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryAccountActivity.class)).setup().get();
        ListView list = view(activity, "zk_new_main_lv_history_account");
        ShadowLooper.idleMainLooper();

        assertTrue(list.getChildCount() >= 2); // UserDao may still hold accounts from other tests
        assertEquals("138****5678", ((TextView) view(list.getChildAt(0), "zk_new_main_tv_history_account_name")).getText().toString());
        assertEquals("player01", ((TextView) view(list.getChildAt(1), "zk_new_main_tv_history_account_name")).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        await("the login callback", () -> result.response != null);
        Map<String, String> login = server.last("/user/v1.0/login");
        assertEquals("13812345678", login.get("phone"));
        assertNull(login.get("verify_code"));
        assertEquals("手机登录:13812345678", result.response.getUnionUserAccount());
    }
}
