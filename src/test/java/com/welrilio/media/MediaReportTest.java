/*
 * Runs the game's start, quick-register, real-name and purchase flow from end to end. It checks
 * what reaches the media endpoints of a StandInServer and three recording SDK doubles: the new
 * AppLog, the old com.ss.android AppLog and Kuaishou's TurboAgent. Each test gets its own server
 * and empty event lists. startGame accepts the first-run protocol, registerAndBuy goes from login
 * to a paid order, and waitUntil pumps the main looper between polls. The first test keeps the
 * manifest's media type and counts register and purchase events in all three recorders. The second
 * changes ZK_ADMEDIA_SDK_TYPE to kuaishou before start and counts TurboAgent's.
 */
package com.welrilio.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;

import com.bytedance.applog.AppLog;
import com.dormezo.standin.MediaApi;
import com.dormezo.standin.StandInServer;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.ui.pay.PayActivity;
import com.galratro.ui4.activity.LoginActivtiy;
import com.kwai.monitor.log.TurboAgent;
import com.lanrinex.nanobox.extra.WZJHOumeiUnityContext;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Activation, register, login and purchase, from the game, reach the media endpoints and the ad SDKs. */
@RunWith(RobolectricTestRunner.class)
public class MediaReportTest {

    private StandInServer server;
    /**
     * The old AppLog's static event list is held under its own name because that class shares the
     * simple name AppLog with the imported new one.
     */
    private final List<String> oldAppLog = com.ss.android.common.applog.AppLog.events;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("zk.server", server.url());
        // All four recorders are static lists, so they are emptied before each test; otherwise the
        // counts below would include the previous test's events.
        UnityPlayer.sentMessages.clear();
        AppLog.events.clear();
        oldAppLog.clear();
        TurboAgent.events.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("zk.server");
    }

    /**
     * Checks the condition every 20 ms for up to 10 seconds, running pending main-looper work on
     * each pass; the assert fails with "timed out" once the deadline has passed.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Counts the UnityPlayer messages whose method name, at index 1, equals method, so a repeated
     * callback shows up as a count above one.
     */
    private static int received(String method) {
        int n = 0;
        for (String[] m : UnityPlayer.sentMessages) {
            if (m[1].equals(method)) n++;
        }
        return n;
    }

    /**
     * Returns the first event that begins with prefix, or null when none does.
     */
    private static String event(List<String> events, String prefix) {
        for (String e : events) {
            if (e.startsWith(prefix)) return e;
        }
        return null;
    }

    private static long count(List<String> events, String prefix) {
        return events.stream().filter(e -> e.startsWith(prefix)).count();
    }

    /* the game starts; the player agrees to the first-run protocol, then the media platform is set up */
    private static WZJHOumeiUnityContext startGame() throws InterruptedException {
        WZJHOumeiUnityContext game = Robolectric.buildActivity(WZJHOumeiUnityContext.class).setup().get();
        // The wait ends on either the init-success callback or the protocol dialog appearing,
        // whichever comes first.
        waitUntil(() -> received("OnInitSuc") > 0 || game.getFragmentManager().findFragmentByTag("FirstProtocolDialog") != null);
        DialogFragment protocol = (DialogFragment) game.getFragmentManager().findFragmentByTag("FirstProtocolDialog");
        // The button is found by resource name at run time through getIdentifier; when the dialog
        // never appeared nothing is clicked.
        if (protocol != null) {
            protocol.getDialog().findViewById(game.getResources().getIdentifier("zk_new_main_protocol_button", "id", game.getPackageName())).performClick();
        }
        return game;
    }

    /* the player quick-registers on the login screen (registered and logged in), then, real-named, buys
       60 gold for 6.00 yuan and the pay screen reports the order paid; answers the new account */
    private String registerAndBuy(WZJHOumeiUnityContext game) throws InterruptedException {
        game.login();
        // login() only starts the login screen. The test takes that intent and builds the activity
        // itself, because Robolectric records started activities without launching them.
        waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        LoginActivtiy screen = Robolectric.buildActivity(LoginActivtiy.class, shadowOf(game).getNextStartedActivity()).setup().get();
        screen.findViewById(screen.getResources().getIdentifier("zk_new_main_ll_login_quick", "id", game.getPackageName())).performClick();
        // Quick registration both registers and logs in, so the wait needs exactly one OnLoginSuc
        // and a register request at the media endpoint.
        waitUntil(() -> received("OnLoginSuc") == 1 && server.last("/event/v1.0/register") != null);
        UnionUserInfo buyer = UserManager.getInstance().getUserInfo();
        final boolean[] certified = new boolean[1];
        // Real-name binding is done directly through AccountManager with the new account's token
        // and id, and the purchase waits until it succeeds.
        new AccountManager().identityBind(buyer.getAccess_token(), "张三", "11010519491231002X", buyer.getUnion_user_id(), new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                certified[0] = true;
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        waitUntil(() -> certified[0]);
        // price is in fen: 600 / 100 = 6 yuan, which shows up as 6 and 6.0 in the purchase events
        // asserted later.
        game.pay("{\"orderNo\":\"cp-1\",\"price\":600,\"productId\":\"gold_60\",\"productName\":\"60元宝\","
                + "\"productDesc\":\"60元宝礼包\",\"roleId\":\"r-9\",\"roleName\":\"剑客\",\"serverId\":\"7\"}");
        waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent payScreen = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), payScreen.getComponent().getClassName());
        // The pay screen itself is not run; its success is reported by calling the SDK's inner pay
        // callback directly, and the game must then receive OnPaySuc once.
        UnionSDK.sPayInnerCallback.onSuccess(null);
        waitUntil(() -> received("OnPaySuc") == 1);
        // The new account's name is read from the last register request the server received.
        return server.last("/user/v1.0/register").get("user_name");
    }

    @Test
    public void activationRegisterLoginAndPurchaseAreReported() throws Exception {
        // new AppLog by the manifest's ZK_ADMEDIA_SDK_TYPE (toutiao), Kuaishou by the platform's settings
        WZJHOumeiUnityContext game = startGame();
        MediaApi media = MediaApi.of(server);
        // Activation is complete once the media endpoint has accepted a toutiao activation, the
        // new AppLog has been configured, and TurboAgent has recorded active.
        waitUntil(() -> media.accepted.contains("activation toutiao") && AppLog.config != null && TurboAgent.events.contains("active"));
        assertEquals("164001", AppLog.config.aid);
        // TurboAgent's first event is its init with the Kuaishou settings from the platform.
        assertEquals("init kuaishou_10001 game_10001 zk_official", TurboAgent.events.get(0));

        String account = registerAndBuy(game);
        waitUntil(() -> AppLog.events.contains("login normal true") && AppLog.events.contains("register normal true"));
        assertTrue(media.accepted.contains("register toutiao " + account));
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        assertEquals(account, user.getUnion_user_account());
        assertTrue(oldAppLog.contains("login account true"));
        assertTrue(oldAppLog.contains("userUniqueID " + user.getUnion_user_id()));
        // The two AppLogs get the same purchase fields and amount 6, but the currency differs: ¥
        // for the new one and CNY for the old one.
        assertEquals("purchase 游戏商品 60元宝 gold_60 1 0 ¥ true 6", event(AppLog.events, "purchase"));
        assertEquals("purchase 游戏商品 60元宝 gold_60 1 0 CNY true 6", event(oldAppLog, "purchase"));
        assertTrue(TurboAgent.events.contains("pay 6.0"));
        // old Toutiao, Kuaishou and the new AppLog: one register and one purchase each
        assertEquals(oldAppLog.toString(), 1, count(oldAppLog, "register "));
        assertEquals(oldAppLog.toString(), 1, count(oldAppLog, "purchase "));
        assertEquals(TurboAgent.events.toString(), 1, count(TurboAgent.events, "register"));
        assertEquals(TurboAgent.events.toString(), 1, count(TurboAgent.events, "pay "));
        assertEquals(AppLog.events.toString(), 1, count(AppLog.events, "register "));
        assertEquals(1, count(AppLog.events, "purchase "));
    }

    @Test
    public void kuaishouAsTheMediaSdkGetsOneRegisterAndOnePurchase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The metadata is changed in Robolectric's package info before startGame, so the game sees
        // kuaishou as the media type from the start.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ZK_ADMEDIA_SDK_TYPE", "kuaishou");
        WZJHOumeiUnityContext game = startGame();
        waitUntil(() -> MediaApi.of(server).accepted.contains("activation kuaishou"));

        String account = registerAndBuy(game);
        assertTrue(MediaApi.of(server).accepted.contains("register kuaishou " + account));
        // With Kuaishou as the media SDK, TurboAgent must still record exactly one register and
        // one pay.
        assertEquals(TurboAgent.events.toString(), 1, count(TurboAgent.events, "register"));
        assertEquals(TurboAgent.events.toString(), 1, count(TurboAgent.events, "pay "));
    }
}
