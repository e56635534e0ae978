/*
 * Robolectric tests that run the game activity through channels other than the default one. The
 * channel comes from the ZK_CHANNEL_API manifest meta-data, and each test sets it before building
 * the activity. The SDK under test reaches a fresh StandInServer through the zk.server system
 * property. Each test then drives permission results, dialogs and login calls. It polls with
 * waitUntil until UnityPlayer.sentMessages holds the callback the game should get, and it checks
 * the requests the server recorded. The shared static state is UnityPlayer.sentMessages, cleared
 * before each test, and YSDKApi.yybDevice, reset after each test.
 */
package com.zk.chameleon.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.dormezo.standin.StandInServer;
import com.galratro.core.usercenter.UserManager;
import com.lanrinex.nanobox.extra.WZJHOumeiUnityContext;
import com.sdk.invoke.InvokeUi;
import com.tencent.ysdk.api.YSDKApi;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OtherChannelsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("zk.server", server.url());
        // sentMessages is a static list shared by every test in the JVM; without clearing it,
        // received could find a callback left over from an earlier test.
        UnityPlayer.sentMessages.clear();
    }

    @After
    public void tearDown() {
        // yybDevice is static, so a test that sets it to true would otherwise change how the YSDK
        // channel behaves in the tests that run after it.
        YSDKApi.yybDevice = false;
        server.stop();
        System.clearProperty("zk.server");
    }

    /* the manifest choice: meta-data ZK_CHANNEL_API */
    private static void chooseChannel(String channel) throws Exception {
        // Edits the installed package info's meta-data bundle in place through the shadow package
        // manager. This relies on the manifest already providing a metaData bundle, since
        // putString on a null bundle would throw.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ZK_CHANNEL_API", channel);
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 seconds. Each round checks the condition first, then fails the test
        // with "timed out" once the deadline has passed. Otherwise it runs the tasks posted to the
        // main looper and sleeps 20 ms so work on other threads gets time. A condition that turns
        // true on the final round still passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Returns the payload (m[2]) of the latest message whose method (m[1]) matches. Later matches
     * overwrite earlier ones, and the result is null when nothing matched.
     */
    private static String received(String method) {
        String found = null;
        for (String[] m : UnityPlayer.sentMessages) {
            if (m[1].equals(method)) found = m[2];
        }
        return found;
    }

    @Test
    public void ysdkChannelOffYybFallsBackToDefaultAndGameIsToldInitSuccess() throws Exception {
        chooseChannel("ysdk");
        WZJHOumeiUnityContext game = Robolectric.buildActivity(WZJHOumeiUnityContext.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(ZKChannelInterface.isYSdkInfo());

        // the channel asks for the phone state first; the player allows it
        assertEquals(2019, shadowOf(game).getLastRequestedPermission().requestCode);
        // The permission is granted on the shadow application before the result is delivered, so
        // any later permission check also sees it as granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game.onRequestPermissionsResult(2019, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // not a YYB device: the default channel (UnionSDK) inits, with its first-run protocol
        waitUntil(() -> game.getFragmentManager().findFragmentByTag("FirstProtocolDialog") != null);
        // The YSDK flag that was true right after setup is now false, which shows the channel
        // switched away once the device proved not to be a YYB device.
        assertFalse(ZKChannelInterface.isYSdkInfo());
        DialogFragment protocol = (DialogFragment) game.getFragmentManager().findFragmentByTag("FirstProtocolDialog");
        // The button id is looked up by resource name at run time. The test waits for OnInitSuc
        // only after this click accepts the first-run protocol.
        protocol.getDialog().findViewById(game.getResources().getIdentifier("zk_new_main_protocol_button", "id", game.getPackageName())).performClick();
        waitUntil(() -> received("OnInitSuc") != null);
    }

    @Test
    public void ysdkInitGoesOnWhenPhoneStateIsRefusedForGood() throws Exception {
        chooseChannel("ysdk");
        // With yybDevice true, the YSDK path stays selected, unlike the first test, which falls
        // back to the default channel.
        YSDKApi.yybDevice = true;
        WZJHOumeiUnityContext game = Robolectric.buildActivity(WZJHOumeiUnityContext.class).setup().get();
        ShadowLooper.idleMainLooper();
        // No permission is granted here; only a denied result is delivered, and the test passes if
        // init success still reaches the game.
        game.onRequestPermissionsResult(2019, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});   // refused, "don't ask again"
        waitUntil(() -> received("OnInitSuc") != null);
    }

    @Test
    public void ysdkQqLoginReachesGameAndItsUserCentre() throws Exception {
        chooseChannel("ysdk");
        YSDKApi.yybDevice = true;
        // Granting before the activity is built means no permission result has to be delivered in
        // this test.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WZJHOumeiUnityContext game = Robolectric.buildActivity(WZJHOumeiUnityContext.class).setup().get();
        waitUntil(() -> received("OnInitSuc") != null);
        assertTrue(ZKChannelInterface.isYSdkInfo());

        game.login();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // QQ登录
        // Waiting for either outcome lets a failed login end the poll at once; the assertions
        // below then fail instead of the wait timing out.
        waitUntil(() -> received("OnLoginSuc") != null || received("OnLoginFail") != null);

        // Reads the parameters of the latest request to the YSDK login route; type "qq" shows the
        // positive button chose QQ.
        assertEquals("qq", server.last("/user/v1.0/ysdk_login").get("type"));
        assertTrue(received("OnLoginSuc").contains("\"user_name\":\"ysdk_qq_standin_qq_openid_0001\""));
        assertEquals("ysdk_qq_standin_qq_openid_0001", UserManager.getInstance().getUserInfo().getUnion_user_account());

        // the user centre opens for the YSDK player: the account routes know its token
        new InvokeUi().invokeUserCenter(game);
        ShadowLooper.idleMainLooper();
        View header = game.getFragmentManager().findFragmentByTag("user_center").getView();
        TextView name = header.findViewById(game.getResources().getIdentifier("zk_new_main_tv_user_center_name", "id", game.getPackageName()));
        // The name is polled rather than read once, because the header is filled only after the
        // account request answers.
        waitUntil(() -> "ysdk_qq_standin_qq_openid_0001".equals(name.getText().toString()));
    }

    @Test
    public void demoChannelLogsInDemoAccount() throws Exception {
        chooseChannel("demo");
        WZJHOumeiUnityContext game = Robolectric.buildActivity(WZJHOumeiUnityContext.class).setup().get();
        waitUntil(() -> received("OnInitSuc") != null);

        game.login();
        waitUntil(() -> received("OnLoginSuc") != null || received("OnLoginFail") != null);

        // demo_password is the password AccountApi gives its fixed demo_account_0001 account.
        assertEquals("demo_password", server.last("/user/v1.0/login").get("login_password"));
        assertTrue(received("OnLoginSuc").contains("\"user_name\":\"demo_account_0001\""));
        waitUntil(() -> ShadowToast.showedToast("双方登录成功"));   // the 40-character access token came back
    }
}
