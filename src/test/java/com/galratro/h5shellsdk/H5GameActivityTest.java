/*
 * Tests H5GameActivity together with its page bridge against a StandInServer started per test.
 * start() builds the activity, takes the H5GameWebview as the first child of the content view, and
 * gets the shadow of its underlying system WebView plus the bridge object registered under
 * H5GameJsInterface.INTERFACE_NAME. Tests call bridge methods as the page would. They read the
 * answers from the "javascript:callback(json)" addresses that the activity loads into the webview.
 * Init is observed through the static H5GameActivity.isInit, and login, logout, pay and exit are
 * driven through the bridge.
 */
package com.galratro.h5shellsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.ViewGroup;

import com.dormezo.standin.StandInServer;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.ui.pay.PayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class H5GameActivityTest {

    private StandInServer server;
    private H5GameActivity game;
    /** what the X5 webview hands on to the system WebView (loadUrl) */
    private ShadowWebView web;
    /** window.ZKh5game as the page sees it */
    private H5GameJsImpl bridge;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("zk.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("zk.server");
    }

    /**
     * Same loop as UserCenterHost.waitFor: up to 10000 ms, idling the main looper and sleeping 20
     * ms between checks.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private void start(Intent intent) {
        game = Robolectric.buildActivity(H5GameActivity.class, intent).setup().get();
        // The webview is expected to be the first child of the content view.
        H5GameWebview x5 = (H5GameWebview) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        web = shadowOf((android.webkit.WebView) x5.getView());
        bridge = (H5GameJsImpl) web.getJavascriptInterface(H5GameJsInterface.INTERFACE_NAME);
    }

    /* the player agrees to the first-run protocol when it is asked; the channel init then finishes */
    private void agreeAndWaitForInit() throws InterruptedException {
        // The first-run protocol dialog may or may not appear, so the wait ends on whichever comes
        // first: finished init or the dialog. If the dialog appears, its agree button, looked up
        // by resource name, is tapped before waiting for init again.
        waitUntil(() -> H5GameActivity.isInit != 0
                || game.getFragmentManager().findFragmentByTag("FirstProtocolDialog") != null);
        DialogFragment protocol = (DialogFragment) game.getFragmentManager().findFragmentByTag("FirstProtocolDialog");
        if (protocol != null) {
            int agree = game.getResources().getIdentifier("zk_new_main_protocol_button", "id", game.getPackageName());
            protocol.getDialog().findViewById(agree).performClick();
        }
        waitUntil(() -> H5GameActivity.isInit != 0);
    }

    /* the page's callback as the webview was told to run it: javascript:<callback>(<params>) */
    private JSONObject pageCallback(String callback) throws Exception {
        String prefix = "javascript:" + callback + "(";
        // Only the latest loaded address is checked. The argument is what lies between the prefix
        // and the final ")", so "javascript:onInit({\"state\":1})" yields {"state":1}.
        waitUntil(() -> web.getLastLoadedUrl().startsWith(prefix));
        String url = web.getLastLoadedUrl();
        return new JSONObject(url.substring(prefix.length(), url.length() - 1));
    }

    @Test
    public void pageLoadsAndSdkInitAnswersStateOneOnceInitIsDone() throws Exception {
        start(new Intent());
        // The page is loaded from the server's /h5game/index.html, with mixed content never
        // allowed.
        assertEquals(server.url() + "/h5game/index.html", web.getLastLoadedUrl());
        H5GameWebview x5 = (H5GameWebview) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((android.webkit.WebView) x5.getView()).getSettings().getMixedContentMode());

        // the page calls sdkInit on the JS bridge thread; it waits there for the channel init
        new Thread(() -> bridge.sdkInit("{\"callback\":\"onInit\"}")).start();
        agreeAndWaitForInit();
        JSONObject answer = pageCallback("onInit");
        assertEquals(1, answer.getInt("state"));
        assertEquals("success", answer.getString("msg"));
        // The first shown dialog is the loading dialog, which must be closed once init has
        // answered.
        assertFalse("the loading dialog is gone", ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    @Test
    public void getSdkInfoAndGetSignAnswerThePage() throws Exception {
        start(new Intent());
        JSONObject info = new JSONObject(bridge.getSdkInfo());
        assertEquals("10001", info.getString("app_id"));
        assertEquals("zk_official", info.getString("ad_id"));
        assertFalse(info.getString("sdk_version").isEmpty());

        String sign = bridge.getSign("{\"app_id\":\"10001\",\"role_id\":\"r-1\",\"ad_id\":\"zk_official\"}");
        // The expected sign sorts the keys, joins them as key=value with &, appends a fixed suffix
        // and takes the MD5. For example, app_id, role_id, ad_id become
        // "ad_id=zk_official&app_id=10001&role_id=r-1" plus the suffix; %032x keeps the leading
        // zeros that BigInteger drops.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                "ad_id=zk_official&app_id=10001&role_id=r-1zk_server_secret_demo".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static <T> T call(Consumer<UnionCallBack> request) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new UnionCallBack() {
            // A null success becomes "" so that it still differs from "no answer yet".
            public void onSuccess(Object value) { result.set(value == null ? "" : value); }
            public void onFailure(String msg) { result.set(new AssertionError(msg)); }
        });
        waitUntil(() -> result.get() != null);
        if (result.get() instanceof AssertionError) throw (AssertionError) result.get();
        return (T) result.get();
    }

    /*
     * login from the page opens the SDK's login: the stand-in one-key login taps for the player; a login
     * screen logs in an account of the stand-in and hands the result to sLoginInnerCallback, as the screen does
     */
    private JSONObject loginFromPage() throws Exception {
        start(new Intent());
        agreeAndWaitForInit();
        bridge.login("{\"callback\":\"onLogin\"}");
        // A started activity means a login screen opened. The test then registers an account
        // itself and feeds the LoginResponse to sLoginInnerCallback; otherwise the login finishes
        // without this step. The account name adds nanoTime modulo 1000000 so that repeated runs
        // use new names.
        if (shadowOf(game).getNextStartedActivity() != null) {
            AccountManager manager = new AccountManager();
            UserInfo user = new UserInfo();
            user.setUserAccount("h5player" + System.nanoTime() % 1000000);
            user.setPassword("pass123456");
            call(cb -> manager.register(user, cb));
            LoginResponse response = call(cb -> manager.login(game, user, 1, cb));
            UnionSDK.sLoginInnerCallback.onSuccess(response);
        }
        return pageCallback("onLogin");
    }

    @Test
    public void loginFromPageEndsInPageCallbackWithLoginDataAndLogoutAnswersThePage() throws Exception {
        JSONObject answer = loginFromPage();
        assertEquals(1, answer.getInt("state"));
        String code = answer.getJSONObject("data").getString("code");
        // The code in data.code must be one of the authorize codes the server issued.
        assertTrue("a code the stand-in issued at login", server.authorizeCodes.containsKey(code));

        // the page's ZKh5game.logout({callback}): once the SDK has logged out, the page is told success
        bridge.logout("{\"callback\":\"onLogout\"}");
        assertEquals(1, pageCallback("onLogout").getInt("state"));
    }

    @Test
    public void payFromPageReachesPayScreen() throws Exception {
        String code = loginFromPage().getJSONObject("data").getString("code");
        // the page's game server verifies the code and the page hands the result back
        String verified = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/user/verify_token")
                .post(new FormBody.Builder().add("token", code).build()).build()).execute().body().string();
        bridge.onLoginRsp(verified);
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        assertEquals(server.authorizeCodes.get(code).get("access_token"), user.getAccess_token());
        // Binds a real name to the user through AccountManager before the pay call.
        call(cb -> new AccountManager().identityBind(user.getAccess_token(), "张三", "11010519491231002X", user.getUnion_user_id(), cb));

        // total_charge is 600 while product_amount is 60; the checks below expect the charge to
        // pass into PayInfo unchanged.
        bridge.pay("{\"out_trade_no\":\"h5-1\",\"total_charge\":600,\"callback_url\":\"https://notify.example/h5\","
                + "\"product_id\":\"gold_60\",\"product_name\":\"60元宝\",\"product_desc\":\"60元宝礼包\",\"product_amount\":60,"
                + "\"server_id\":\"1\",\"role_id\":\"r-1\",\"role_name\":\"剑客\",\"extend\":\"\",\"callback\":\"onPay\"}");
        // peek leaves the intent in place so the loop can keep checking it; getNextStartedActivity
        // below consumes it.
        waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null
                && PayActivity.class.getName().equals(shadowOf(game).peekNextStartedActivity().getComponent().getClassName()));
        // The pay screen receives the order as the serializable extra pay_info, carrying the
        // current user's access token.
        PayInfo payInfo = (PayInfo) shadowOf(game).getNextStartedActivity().getSerializableExtra("pay_info");
        assertEquals("h5-1", payInfo.getOut_trade_no());
        assertEquals(600, payInfo.getTotal_charge());
        assertEquals("gold_60", payInfo.getProduct_id());
        assertEquals(user.getAccess_token(), payInfo.getAccess_token());
    }

    @Test
    public void exitStoresFinishGameAndFinishesWhenAsked() throws Exception {
        // With "finfish" set to false, exit leaves the activity running. With no extras, exit
        // stores zkfinishgame as true and finishes the activity.
        start(new Intent().putExtra("finfish", false));
        bridge.exit();
        assertFalse(game.isFinishing());

        // Starting again replaces game, web and bridge with the new activity's objects.
        start(new Intent());
        bridge.exit();
        assertTrue(PreferenceUtil.getBoolean(game, "zkfinishgame"));
        assertTrue(game.isFinishing());
    }
}
