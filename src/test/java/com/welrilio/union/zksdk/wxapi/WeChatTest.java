/*
 * Exercises WeChat login, bind and share without WeChat itself. setUp installs a com.tencent.mm
 * package carrying the signature read from the SDK. sentToWeChat takes the next intent the app
 * started and checks that it targets WeChat. reply packs a response into a bundle, sends it with
 * MMessageActV2 from a context claiming WeChat's package name, and starts the WXEntryActivity it
 * reaches. The is_login preference decides what happens to a returned code: with false it is sent
 * to the server's oauth_login, and with true it is broadcast to the user-centre bridge with no
 * oauth_login request.
 */
package com.welrilio.union.zksdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.webkit.WebView;

import com.dormezo.standin.StandInServer;
import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.ui.Js.CommonJsInterface;
import com.galratro.ui4.activity.LoginActivtiy;
import com.sdk.invoke.InvokeUi;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** WeChat login, bind and share: what reaches WeChat, and WeChat's replies as it sends them to WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("zk.server", server.url());
        app = RuntimeEnvironment.getApplication();
        // WeChat installed, signed with the certificate the SDK checks for
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("zk.server");
    }

    /**
     * Checks the condition every 20 ms for up to 10 seconds, idling the main looper on each pass,
     * and fails with "timed out" after the deadline.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /* the next request the app sent to WeChat */
    private Intent sentToWeChat() throws InterruptedException {
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the recorded queue, so each call returns
        // the request that follows.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent;
    }

    /* WeChat's reply as WeChat sends it (to <package>.wxapi.WXEntryActivity), started */
    private WXEntryActivity reply(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // targetPkgName directs the reply to this app's package.
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=wx_demo_app_id";
        args.bundle = bundle;
        // getPackageName is overridden so the message appears to come from com.tencent.mm.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The reply must reach <package>.wxapi.WXEntryActivity, which is why this activity lives
        // in the app's wxapi package.
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", intent.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    private static SendAuth.Resp authorized(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        // The state must match the one the login request sent, asserted as zk_sdk_wechat in the
        // login test.
        resp.state = "zk_sdk_wechat";
        return resp;
    }

    @Test
    public void weChatLoginCodeLogsUserIn() throws Exception {
        final LoginResponse[] loggedIn = new LoginResponse[1];
        // sLoginInnerCallback is a static hook; setting it captures the response the login through
        // WXEntryActivity produces.
        UnionSDK.sLoginInnerCallback = new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                loggedIn[0] = response;
            }

            @Override
            public void onFailure(String msg) {
            }
        };
        // is_login false makes the returned code a login rather than a bind.
        PreferenceUtil.putBoolean(app, "is_login", false);
        LoginActivtiy login = Robolectric.buildActivity(LoginActivtiy.class).setup().get();
        login.findViewById(login.getResources().getIdentifier("zk_new_main_ll_login_wechat", "id", app.getPackageName())).performClick();

        // The SendAuth request is rebuilt from the intent's extras to read the scope and state
        // sent to WeChat.
        SendAuth.Req req = new SendAuth.Req(sentToWeChat().getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("zk_sdk_wechat", req.state);

        WXEntryActivity entry = reply(authorized("wx-code-1"));
        waitUntil(() -> loggedIn[0] != null);
        assertEquals("wechat", server.last("/user/v1.0/oauth_login").get("type"));
        assertEquals("wx-code-1", server.last("/user/v1.0/oauth_login").get("code"));
        // The authorize code handed back must be one the server has issued.
        assertNotNull(server.authorizeCodes.get(loggedIn[0].getAuthorizeCode()));
        assertTrue(loggedIn[0].getUnionUserAccount().startsWith("wechat_"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void bindCodeIsBroadcastToUserCentreBridge() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A CommonJsInterface with a WebView is set up so its WechatRegister receiver is
        // registered for the bind broadcast.
        new CommonJsInterface().setWebView(new WebView(page));
        PreferenceUtil.putBoolean(app, "is_login", true);

        WXEntryActivity entry = reply(authorized("wx-code-2"));
        // The bind code leaves as the first broadcast, with action ZK_callWechatBind and extra
        // wechat_code.
        Intent bind = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("ZK_callWechatBind", bind.getAction());
        assertEquals("wx-code-2", bind.getStringExtra("wechat_code"));
        assertTrue(shadowOf(app).getReceiversForIntent(bind).get(0) instanceof CommonJsInterface.WechatRegister);
        // No oauth_login request reached the server, so the code was used only for the bind.
        assertNull(server.last("/user/v1.0/oauth_login"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shareSendsTextAndWebPageToWeChat() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Type txt sends a text message to the chat scene that joins title, url and description
        // with no separators, as asserted below.
        new InvokeUi().invokeWechatShare(game, "江湖", "https://game.example/s", "一起来玩", "txt", null);
        SendMessageToWX.Req text = new SendMessageToWX.Req(sentToWeChat().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
        assertEquals("江湖https://game.example/s一起来玩", ((WXTextObject) text.message.mediaObject).text);

        // The thumb string is passed as thumbnail data; the test only requires thumbData to come
        // out non-empty.
        String thumb = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
        // Type url sends a web page whose url, title and description come from the first three
        // text arguments.
        new InvokeUi().invokeWechatShare(game, "江湖", "https://game.example/s", "一起来玩", "url", thumb);
        SendMessageToWX.Req page = new SendMessageToWX.Req(sentToWeChat().getExtras());
        assertEquals("https://game.example/s", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        assertEquals("江湖", page.message.title);
        assertEquals("一起来玩", page.message.description);
        assertTrue(page.message.thumbData.length > 0);
    }
}
