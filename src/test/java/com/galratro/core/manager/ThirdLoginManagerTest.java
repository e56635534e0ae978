package com.galratro.core.manager;

import static com.galratro.ui3.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.dormezo.standin.StandInServer;
import com.galratro.core.UnionSDK;
import com.galratro.ui3.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginManagerTest {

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
    public void withNoSavedAccountOneKeyLoginSignsInThroughQphone() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Static field on the one-key login class standing for the number the carrier reports;
        // setting it lets one-key login proceed.
        OneKeyLoginManager.carrierNumber = "13800138000";
        ThirdLoginManager.getInstance().init(activity);
        // init and activate run before login so the manager is ready when UnionSDK picks a login
        // path.
        ThirdLoginManager.getInstance().activate();
        Screens.LoginResult result = new Screens.LoginResult();

        UnionSDK.getInstance().login(activity, result);
        // Blocks until the login callback has filled result.response.
        await("the login callback", () -> result.response != null);

        assertTrue(ThirdLoginManager.getInstance().isSupport());
        Map<String, String> auth = server.last("/user/v1.0/oauth_login");
        assertEquals("qphone", auth.get("type"));
        assertFalse(auth.get("access_token").isEmpty());
        assertTrue(result.response.getUnionUserAccount().startsWith("qphone_"));
    }
}
