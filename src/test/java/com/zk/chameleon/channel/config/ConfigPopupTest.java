/*
 * A Robolectric test of the embedded H5 popup, the fragment tagged configDialog, driven by the
 * real game activity against a fresh StandInServer. The test first gets past init, accepting the
 * first-run protocol if it appears. loginAs then skips the login screen: it waits for the SDK to
 * publish UnionSDK.sLoginInnerCallback and answers it with an authorize code registered on the
 * server. The test then drives the popup's WebView through its ZKNSDK JavaScript bridge until the
 * popup closes. A second login checks that the config is requested again while no popup returns.
 * ConfigUtil's static fields are reset before each test, because the popup's decision reads them.
 */
package com.zk.chameleon.channel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;

import com.dormezo.standin.StandInServer;
import com.galratro.core.UnionSDK;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.PreferenceUtil;
import com.lanrinex.nanobox.extra.WZJHOumeiUnityContext;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** The embedded H5 game popup: shown after the first login, not again inside the refresh window. */
@RunWith(RobolectricTestRunner.class)
public class ConfigPopupTest {

    private StandInServer server;
    private WZJHOumeiUnityContext game;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("zk.server", server.url());
        UnityPlayer.sentMessages.clear();
        ConfigUtil.isOpen = false;   // state another test's game may have left in this JVM
        ConfigUtil.curRefreshTime = 0;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("zk.server");
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Counts matching messages instead of returning a payload, so the second login's callback can
     * be told apart from the first.
     */
    private static int received(String method) {
        int n = 0;
        for (String[] m : UnityPlayer.sentMessages) {
            if (m[1].equals(method)) n++;
        }
        return n;
    }

    /**
     * Counts the recorded requests to the popup config route. Each login in the test causes one,
     * so after two logins the count is 2.
     */
    private int configRequests() {
        int n = 0;
        synchronized (server.requests) {
            for (java.util.Map<String, String> r : server.requests) {
                if ("/cfg/embedded_h5game".equals(r.get("_path"))) n++;
            }
        }
        return n;
    }

    /* the game logs in; the login screen answers with an authorize code the account server issued */
    private void loginAs(String code) throws InterruptedException {
        // Clearing the callback first makes the wait below see the callback set by this login, not
        // one left over from the previous login.
        UnionSDK.sLoginInnerCallback = null;
        game.login();
        waitUntil(() -> UnionSDK.sLoginInnerCallback != null);
        // The code is registered before onSuccess so the SDK's verification of it finds an
        // account. Each code gets its own access token, for example tok-code-1.
        server.authorizeCodes.put(code, StandInServer.map("user_id", "u1", "user_name", "player01", "access_token", "tok-" + code));
        LoginResponse response = new LoginResponse();
        response.setAuthorizeCode(code);
        UnionSDK.sLoginInnerCallback.onSuccess(response);
    }

    @Test
    public void popupShowsOnFirstLoginAndNotAgainInsideWindow() throws Exception {
        game = Robolectric.buildActivity(WZJHOumeiUnityContext.class).setup().get();
        PreferenceUtil.putBoolean(game, "first_login", false);
        // Either init success or the protocol dialog may come first, so the test waits for
        // whichever appears and accepts the protocol only if it is there.
        waitUntil(() -> received("OnInitSuc") > 0 || game.getFragmentManager().findFragmentByTag("FirstProtocolDialog") != null);
        DialogFragment protocol = (DialogFragment) game.getFragmentManager().findFragmentByTag("FirstProtocolDialog");
        if (protocol != null) {
            protocol.getDialog().findViewById(game.getResources().getIdentifier("zk_new_main_protocol_button", "id", game.getPackageName())).performClick();
        }
        waitUntil(() -> received("OnInitSuc") > 0);

        loginAs("code-1");
        waitUntil(() -> game.getFragmentManager().findFragmentByTag("configDialog") != null);
        TempDialogFragment popup = (TempDialogFragment) game.getFragmentManager().findFragmentByTag("configDialog");
        // the popup's view made again after its dialog was dismissed loads the same page
        game.getFragmentManager().beginTransaction().detach(popup).commitNow();
        ShadowLooper.idleMainLooper();
        game.getFragmentManager().beginTransaction().attach(popup).commitNow();
        TempWebView page = popup.getWebView();
        assertTrue(popup.getDialog().isShowing());
        // Even after the detach and attach, the dialog is still showing, and the recreated WebView
        // has loaded the popup page with curlevel=1.
        assertEquals(server.url() + "/h5game/popup?curlevel=1", shadowOf(page).getLastLoadedUrl());

        // the page asks for its level, then finishes: the popup closes
        TempJsInterface bridge = (TempJsInterface) shadowOf(page).getJavascriptInterface("ZKNSDK");
        bridge.postMessage("{\"name\":\"little_game_init\",\"data\":{\"callback\":\"onLevel\"}}");
        waitUntil(() -> "javascript:onLevel({\"level\":1})".equals(shadowOf(page).getLastEvaluatedJavascript()));
        bridge.postMessage("");   // not JSON; then a finish without data
        bridge.postMessage("{\"name\":\"little_game_finish\"}");
        bridge.postMessage("{\"name\":\"little_game_finish\",\"data\":{\"result\":1}}");
        // This single wait covers all three messages above; it passes once the popup fragment is
        // gone.
        waitUntil(() -> game.getFragmentManager().findFragmentByTag("configDialog") == null);

        // a second login the same day: the config is asked for again, the popup stays closed
        loginAs("code-2");
        // Waiting for both the second login callback and the second config request puts the popup
        // decision behind the test before it checks.
        waitUntil(() -> received("OnLoginSuc") == 2 && configRequests() == 2);
        // Twenty-five rounds of 20 ms, about half a second of looper idling, give a late popup
        // time to appear before the test asserts that it is absent.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNull(game.getFragmentManager().findFragmentByTag("configDialog"));
    }
}
