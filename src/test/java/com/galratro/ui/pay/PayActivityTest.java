/*
 * Drives the game pay flow through GalraTroChanneAPI against a server that each test starts on a
 * free port and publishes as the zk.server system property. login registers a fresh account, logs
 * it in, optionally real-names it and hands the channel the issued token. buy places a 6.00 order
 * and returns the PayActivity it reached, and chooseAlipay picks Alipay and checks the order that
 * was created and stored. Tests then pause and resume the pay screen to act out returning from the
 * pay page, and read the status the game's callback got: 0 when the order was marked paid, 11 in
 * the unpaid and unverified cases. The status field is written by the buy callbacks and read by
 * the waits.
 */
package com.galratro.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormezo.standin.PayApi;
import com.dormezo.standin.StandInServer;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.OrderDao;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.ui.Js.PayJsInterface;
import com.galratro.ui.floatview.CommonFragmentContainerActivity;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.channel.GalraTroChanneAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * Static so account names stay unique across tests in one JVM: payer0, payer1 and so on, since
     * each test registers a new account.
     */
    private static int accounts = 0;
    private StandInServer server;
    private Activity game;
    private final GalraTroChanneAPI channel = new GalraTroChanneAPI();
    /** the status the game's buy callback received, -1 until then */
    private volatile int status = -1;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick any free port; its address is published in the next line and
        // cleared in tearDown.
        server = StandInServer.start(0);
        System.setProperty("zk.server", server.url());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceUtil.putBoolean(game, "isAgree", true);
        // The channel is initialised before any test logs in or buys.
        channel.init(game, (code, data) -> { });   // the game's init, as the start chain runs it
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("zk.server");
    }

    /**
     * Polls every 20 ms, idling the main looper each round so work posted there runs, and fails
     * with "timed out" after 10 seconds.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Without idling, callbacks posted to the main looper would never run and the
            // condition could not become true.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static <T> T call(Consumer<UnionCallBack> request) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new UnionCallBack() {
            @Override
            public void onSuccess(Object value) {
                // A null success is stored as "" because null means no answer yet; otherwise
                // onSuccess(null) would leave the wait running until it times out.
                result.set(value == null ? "" : value);
            }

            @Override
            public void onFailure(String msg) {
                result.set(new AssertionError(msg));
            }
        });
        waitUntil(() -> result.get() != null);
        if (result.get() instanceof AssertionError) throw (AssertionError) result.get();
        // The cast is unchecked, so a wrong expected type surfaces as ClassCastException at the
        // caller's assignment.
        return (T) result.get();
    }

    /* a new account at the stand-in, logged in to the channel as the game's login ends; real-named or not */
    private void login(boolean certified) throws InterruptedException {
        AccountManager manager = new AccountManager();
        UserInfo user = new UserInfo();
        user.setUserAccount("payer" + (accounts++));
        user.setPassword("pass123456");
        call(cb -> manager.register(user, cb));
        // The login answer carries an authorize code; the server's authorizeCodes map gives the
        // token and user id issued for it.
        LoginResponse response = call(cb -> manager.login(game, user, 1, cb));
        Map<String, Object> issued = server.authorizeCodes.get(response.getAuthorizeCode());
        String token = (String) issued.get("access_token");
        String uid = (String) issued.get("user_id");
        if (certified) {
            // Real-names the account with the fixed name and ID; without this, buying is sent to
            // real-name instead.
            call(cb -> manager.identityBind(token, "张三", "11010519491231002X", uid, cb));
        }
        ZKChannelUserInfo info = new ZKChannelUserInfo();
        info.setAccesstoken(token);
        info.setUserId(uid);
        info.setUserAccount(user.getUserAccount());
        // Hands the channel the same token and user id the server issued, as the game's login
        // would.
        channel.onLoginRsp(info);
    }

    /* the game buys 60 gold for 6.00 yuan; answers the pay screen it reached */
    private ActivityController<PayActivity> buy() throws InterruptedException {
        // 600 is the amount in hundredths of a yuan, shown as 6.00 on the pay screen and sent as
        // total_charge "600".
        channel.buy(game, "cp-order-1", 600, "https://notify.example/cp", "gold_60", "60元宝", 60,
                "60元宝礼包", "r-9", "剑客", "7", "cp-order-1", (code, data) -> status = code);
        // Waits for either the pay screen or a callback; if the callback came first, the next
        // assertion fails with its message.
        waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null || status != -1);
        assertEquals("the game was answered before the pay screen", -1, status);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; the controller is returned so tests can pause and
        // resume later.
        return Robolectric.buildActivity(PayActivity.class, intent).setup();
    }

    private static String text(Activity activity, String id) {
        // Ids are looked up by resource name at run time, so a view renamed in the layout makes
        // findViewById return null.
        int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        return ((TextView) activity.findViewById(res)).getText().toString();
    }

    /* picks Alipay on the pay screen; answers the order number the stand-in gave and checks the pay page opened */
    private String chooseAlipay(PayActivity pay) throws InterruptedException {
        SdkInfo.getInstance().setmSDKTP("toutiao");   // a media platform is set up (MediaPlatformManager), so orders are kept
        int alipay = pay.getResources().getIdentifier("zk_new_iv_pay_alipay", "id", pay.getPackageName());
        // Clicking Alipay creates the order at the server and then starts PayRedirectActivity.
        pay.findViewById(alipay).performClick();
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent redirect = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayRedirectActivity.class.getName(), redirect.getComponent().getClassName());

        Map<String, String> order = server.last("/pay/v1.0/create_order");
        // pay_type 10 is what the Alipay button sends; the WeChat call in the first test sends 20.
        assertEquals("10", order.get("pay_type"));
        assertEquals("600", order.get("total_charge"));
        assertEquals("gold_60", order.get("product_id"));
        assertEquals("cp-order-1", order.get("out_trade_no"));
        // The server's order number is read from the order_no query parameter of h5_pay_url.
        String orderNo = Uri.parse(redirect.getStringExtra("h5_pay_url")).getQueryParameter("order_no");
        // The order is also kept in OrderDao, which the later tests rely on after returning.
        assertTrue(OrderDao.getInstance(pay).isOrderExist(orderNo));
        return orderNo;
    }

    @Test
    public void gamePayReachesPayScreenWithProductAndAmountAndItsPageBridge() throws Exception {
        login(true);
        PayActivity pay = buy().get();
        assertEquals("商品：60元宝礼包", text(pay, "zk_new_tv_pay_product_name"));
        assertEquals("金额：6.00元", text(pay, "zk_new_tv_pay_product_ammount"));
        assertEquals(-1, status);

        // the pay page's "UnionSDK" bridge on the screen's web view, called as the page would: WeChat pay
        Field webView = PayActivity.class.getDeclaredField("webView");
        webView.setAccessible(true);
        PayJsInterface page = (PayJsInterface) shadowOf((WebView) webView.get(pay)).getJavascriptInterface(PayJsInterface.INTERFACE_NAME);
        // 20 with empty extra data asks for WeChat pay, creating a second order.
        page.invokePayType(20, "{}");
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        String orderNo = Uri.parse(shadowOf(pay).getNextStartedActivity().getStringExtra("h5_pay_url")).getQueryParameter("order_no");
        assertEquals("20", server.last("/pay/v1.0/create_order").get("pay_type"));
        // getPaymentInfo reports the order the WeChat call just created, so its order_no matches
        // that redirect.
        JSONObject paying = new JSONObject(page.getPaymentInfo());
        assertEquals(orderNo, paying.getString("order_no"));
        assertEquals("gold_60", paying.getString("product_id"));
    }

    @Test
    public void choosingAlipayCreatesStoredOrderAndReturningUnpaidTellsGameFailure() throws Exception {
        login(true);
        ActivityController<PayActivity> controller = buy();
        String orderNo = chooseAlipay(controller.get());

        // Pausing and resuming acts out coming back from the pay page without paying; resume makes
        // the screen ask about the order.
        controller.pause().resume();   // back from the pay page without paying
        waitUntil(() -> status != -1);
        // Unpaid returns answer 11, finish the pay screen and keep the stored order.
        assertEquals(11, status);
        assertTrue(controller.get().isFinishing());
        assertTrue(OrderDao.getInstance(game).isOrderExist(orderNo));
    }

    @Test
    public void returningWithNothingOnTheScreenStackStillTellsGame() throws Exception {
        login(true);
        ActivityController<PayActivity> controller = buy();
        chooseAlipay(controller.get());
        // Empties the SDK's activity stack; the loop ends once popActivity returns null.
        while (SdkActivityStackManager.getInstance().popActivity() != null) {
        }
        controller.pause().resume();
        waitUntil(() -> status != -1);
        assertEquals(11, status);
    }

    @Test
    public void orderThePlatformMarkedPaidTellsGameSuccessAndLeavesOrderStore() throws Exception {
        login(true);
        ActivityController<PayActivity> controller = buy();
        String orderNo = chooseAlipay(controller.get());

        // markPaid returns true when the server knew the order and marked it paid.
        assertTrue(PayApi.of(server).markPaid(orderNo));
        controller.pause().resume();
        waitUntil(() -> status != -1);
        assertEquals(0, status);
        // A paid order is removed from the local store.
        assertFalse(OrderDao.getInstance(game).isOrderExist(orderNo));
    }

    @Test
    public void unverifiedUserIsSentToRealNameInsteadOfPayScreen() throws Exception {
        login(false);
        channel.buy(game, "cp-order-2", 600, "https://notify.example/cp", "gold_60", "60元宝", 60,
                "60元宝礼包", "r-9", "剑客", "7", "cp-order-2", (code, data) -> status = code);
        // For an unverified account the game gets 11 without any order being created.
        waitUntil(() -> status != -1);
        assertEquals(11, status);
        assertEquals(null, server.last("/pay/v1.0/create_order"));

        int goCertify = game.getResources().getIdentifier("zk_res2_btn_pay_continue", "id", game.getPackageName());
        Dialog dialog = null;
        // Keeps the last shown dialog that holds the continue button; if none does, dialog stays
        // null and the next line throws NullPointerException.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(goCertify) != null) dialog = shown;
        }
        assertTrue(dialog.isShowing());
        dialog.findViewById(goCertify).performClick();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(CommonFragmentContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("实名认证", next.getStringExtra("type"));
        // is_from_pay marks that the real-name screen was opened from a purchase.
        assertTrue(next.getBooleanExtra("is_from_pay", false));
    }
}
