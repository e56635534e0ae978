/*
 * Runs the game's start-up chain under Robolectric against one StandInServer shared by the whole
 * class, published through the zk.server system property. SplashActivity starts
 * WZJHOumeiUnityContext, which initialises and, on a first run, shows FirstProtocolDialog. Results
 * reach the game as entries in UnityPlayer.sentMessages, which received scans and clearMessages
 * empties before each test. Other tests log in by passing an authorize code to
 * UnionSDK.sLoginInnerCallback. They then check role reports, a refused code, refused consent, the
 * more-games page and avatar picking.
 */
package com.lanrinex.nanobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.dormezo.standin.StandInServer;
import com.galratro.core.UnionSDK;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.ui.activity.CommonWebviewActivity;
import com.lanrinex.nanobox.extra.WZJHOumeiUnityContext;
import com.unity3d.player.UnityPlayer;
import com.zk.chameleon.channel.SplashActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /**
     * Static because it is started once for the class in startServer and stopped in stopServer.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        // Set before any activity is built, and cleared after the class so the property does not
        // carry into other test classes.
        System.setProperty("zk.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("zk.server");
    }

    @Before
    public void clearMessages() {
        // sentMessages is static and accumulates across tests, so received would otherwise find
        // messages left by earlier tests.
        UnityPlayer.sentMessages.clear();
    }

    /**
     * Polls the condition. Each round runs the main looper so posted callbacks execute, then
     * sleeps 20 ms so background work can progress. It fails with "timed out" once 10 seconds have
     * passed; a condition already true returns at once.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The last message the game received through UnitySendMessage for a method, or null. */
    static String received(String method) {
        // found is overwritten on every match, so the latest message wins. Index 1 of an entry is
        // the method name and index 2 the message.
        String found = null;
        for (String[] m : UnityPlayer.sentMessages) {
            if (m[1].equals(method)) found = m[2];
        }
        return found;
    }

    /** Waits for init; agrees to the first-run protocol dialog as the player would. */
    static void agreeAndWaitForInit(Activity game) throws InterruptedException {
        // When consent is already stored from an earlier test, init finishes with no dialog;
        // otherwise the dialog comes first. Either ends this wait.
        waitUntil(() -> received("OnInitSuc") != null
                || game.getFragmentManager().findFragmentByTag("FirstProtocolDialog") != null);
        DialogFragment protocol = (DialogFragment) game.getFragmentManager().findFragmentByTag("FirstProtocolDialog");
        if (protocol != null) {
            // The agree button is found by its resource name in the app's package and clicked
            // inside the dialog's own view tree.
            int agree = game.getResources().getIdentifier("zk_new_main_protocol_button", "id", game.getPackageName());
            protocol.getDialog().findViewById(agree).performClick();
        }
        waitUntil(() -> received("OnInitSuc") != null);
    }

    static WZJHOumeiUnityContext startGame() throws InterruptedException {
        WZJHOumeiUnityContext game = Robolectric.buildActivity(WZJHOumeiUnityContext.class).setup().get();
        agreeAndWaitForInit(game);
        return game;
    }

    @Test
    public void launcherStartsGameAndGameIsToldInitSuccess() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WZJHOumeiUnityContext.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        WZJHOumeiUnityContext game = Robolectric.buildActivity(WZJHOumeiUnityContext.class, next).setup().get();
        agreeAndWaitForInit(game);
        assertEquals(" sdk init success", received("OnInitSuc"));

        game.finish();   // the player leaves; launched again while the process lives, the game starts again
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(again).getNextStartedActivity());
    }

    private static void loginAs(WZJHOumeiUnityContext game, String code) throws InterruptedException {
        game.login();
        // game.login sets the static callback; waiting for it avoids calling onSuccess before the
        // login flow is ready.
        waitUntil(() -> UnionSDK.sLoginInnerCallback != null);
        LoginResponse response = new LoginResponse();
        response.setAuthorizeCode(code);
        UnionSDK.sLoginInnerCallback.onSuccess(response);   // what the login screen does on success
        // Waits for either outcome, so both a verified and a refused code can use this helper.
        waitUntil(() -> received("OnLoginSuc") != null || received("OnLoginFail") != null);
    }

    @Test
    public void roleReportsReachServerAfterVerifiedLogin() throws Exception {
        WZJHOumeiUnityContext game = startGame();
        // Registers code-r1 with the server so it verifies to user u1 with token tok-r1. The later
        // role report must carry that token.
        server.authorizeCodes.put("code-r1", StandInServer.map("user_id", "u1", "user_name", "player01", "access_token", "tok-r1"));
        loginAs(game, "code-r1");
        assertTrue(received("OnLoginSuc").contains("\"user_id\":\"u1\""));

        // dataType 3 is sent as /game/v1.0/role_login. serverID 7 arrives as server_id "7", roleID
        // as role_id_s, and roleLevel as role_level.
        game.submitExtraData("{\"dataType\":3,\"serverID\":7,\"serverName\":\"七区\",\"roleID\":\"r-9\","
                + "\"roleName\":\"剑客\",\"roleLevel\":\"1\",\"roleCreateTime\":1700000000,\"vip\":\"2\",\"moneyNum\":50}");
        waitUntil(() -> server.last("/game/v1.0/role_login") != null);
        Map<String, String> login = server.last("/game/v1.0/role_login");
        assertEquals("tok-r1", login.get("access_token"));
        // This value is not in the submitted JSON, so it is added by the code that builds the
        // report.
        assertEquals("1001", login.get("ogame_id"));
        assertEquals("r-9", login.get("role_id_s"));
        assertEquals("剑客", login.get("role_name"));
        assertEquals("7", login.get("server_id"));
        assertEquals("七区", login.get("server_name"));
        assertEquals("1", login.get("role_level"));

        // dataType 4 is a level-up. The level 1 from the role login comes back as pre_level, and
        // the new level 2 as role_level.
        game.submitExtraData("{\"dataType\":4,\"serverID\":7,\"serverName\":\"七区\",\"roleID\":\"r-9\","
                + "\"roleName\":\"剑客\",\"roleLevel\":\"2\",\"roleCreateTime\":1700000000}");
        waitUntil(() -> server.last("/game/v1.0/role_lvlup") != null);
        Map<String, String> lvlup = server.last("/game/v1.0/role_lvlup");
        assertEquals("2", lvlup.get("role_level"));
        assertEquals("1", lvlup.get("pre_level"));
        assertEquals("r-9", lvlup.get("role_id_s"));
    }

    @Test
    public void codeTheServerDidNotIssueIsRefused() throws Exception {
        WZJHOumeiUnityContext game = startGame();
        // Clears the user left by an earlier test, so a stale token cannot make the final
        // assertion pass.
        UserManager.getInstance().setUserInfo(null);
        // forged-code was never put into authorizeCodes, so the server does not accept it.
        loginAs(game, "forged-code");
        assertNotNull(received("OnLoginFail"));
        assertNull(received("OnLoginSuc"));
        assertNull(UserManager.getInstance().getUserInfo().getAccess_token());
    }

    @Test
    public void refusedConsentTellsTheGameInitFailed() throws Exception {
        // Resets the stored agreement, so the protocol dialog is shown again as on a first run.
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "isAgree", false);   // the first run
        WZJHOumeiUnityContext game = Robolectric.buildActivity(WZJHOumeiUnityContext.class).setup().get();
        waitUntil(() -> game.getFragmentManager().findFragmentByTag("FirstProtocolDialog") != null);
        DialogFragment protocol = (DialogFragment) game.getFragmentManager().findFragmentByTag("FirstProtocolDialog");
        int refuse = game.getResources().getIdentifier("zk_new_main_protocol_button_denied", "id", game.getPackageName());
        protocol.getDialog().findViewById(refuse).performClick();
        waitUntil(() -> received("OnInitFail") != null);
        assertNull(received("OnInitSuc"));
    }

    @Test
    public void jumpToOtherGamesOpensTheMoreGamesPage() throws Exception {
        WZJHOumeiUnityContext game = startGame();
        game.jumpToOtherGames();
        // peek leaves the intent in place, so the get call below still returns it.
        waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("更多游戏", next.getStringExtra("ActivityType"));
        CommonWebviewActivity page = Robolectric.buildActivity(CommonWebviewActivity.class, next).setup().get();
        WebView web = page.findViewById(page.getResources().getIdentifier("zk_common_webview", "id", page.getPackageName()));
        // The page address is built from the server URL plus a group query; only the prefix is
        // checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/page/games.html?group="));
    }

    @Test
    public void pickedAvatarPathReachesGame() throws Exception {
        WZJHOumeiUnityContext game = startGame();
        game.getAvatar(64);
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Writes a real 120x80 PNG into the cache, so the returned Uri points at decodable image
        // data.
        File picked = new File(game.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file's Uri is delivered as the result of the pick request. The game should then
        // receive a path to a non-empty file.
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String path = received("OnGetAvatarSuc");
        assertNotNull(path);
        assertTrue(new File(path).length() > 0);
    }
}
