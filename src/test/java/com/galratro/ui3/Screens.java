/*
 * Helpers the screen tests share. startServer sets the zk.server system property to the
 * StandInServer url and stopServer clears it, so each test pairs the two. view looks views up by
 * resource name through UIManager; click and toast idle the main looper so posted work runs; await
 * polls a condition while idling the looper, since answers are posted back from other threads.
 * signIn and phoneSignIn go through AccountManager and wait on a LoginResult, which also serves as
 * the game's login callback.
 */
package com.galratro.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dormezo.standin.AccountApi;
import com.dormezo.standin.StandInServer;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared by the screen tests: the stand-in back end, views by name, waiting, the login callback. */
public final class Screens {

    private Screens() {
    }

    /** Starts the stand-in back end and points the SDK at it. */
    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("zk.server", server.url());
        return server;
    }

    public static void stopServer(StandInServer server) {
        server.stop();
        // Clearing the property keeps one test's server url from leaking into the next test.
        System.clearProperty("zk.server");
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment; an id absent from the layout gives null.
        return (T) activity.findViewById(UIManager.getID(activity, id));
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, String id) {
        return (T) root.findViewById(UIManager.getID(root.getContext(), id));
    }

    /** Runs the main looper until the condition holds (answers come on OkHttp threads). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds; each round idles the main looper, tests the condition, then
        // sleeps 20 ms, so work posted during the sleep runs in the next round's idle.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // fail throws, so a timeout ends the test naming what was awaited.
        fail("timed out waiting for " + what);
    }

    public static String toast() {
        // Idling first runs toasts still posted to the main looper; only the most recent toast's
        // text is returned.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    public static void click(Activity activity, String id) {
        view(activity, id).performClick();
        // Idles so anything the click posted runs before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Creates and shows the activity the code under test last started. */
    public static <T extends Activity> T startNext(Class<T> cls) {
        // Idles first so a start posted to the main looper is recorded before it is read.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity consumes the intent, so each started activity can be taken only
        // once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // The started intent must name exactly the expected class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The new activity is built with the same intent, so its extras reach it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Registers an account on the stand-in and logs it in; it becomes UserManager's user. */
    public static UnionUserInfo signIn(StandInServer server, String account, String password) throws InterruptedException {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(account);
        userInfo.setPassword(password);
        LoginResult result = new LoginResult();
        AccountManager accounts = new AccountManager();
        // Login is chained inside register's success callback, so it runs only after the account
        // exists; a register failure is stored as the result's failure.
        accounts.register(userInfo, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                accounts.login(RuntimeEnvironment.getApplication(), userInfo, 1, result);
            }

            @Override
            public void onFailure(String msg) {
                result.onFailure(msg);
            }
        });
        // Waits for either outcome, and a failure fails the test with its message.
        await("sign-in", () -> result.response != null || result.failure != null);
        if (result.failure != null) {
            fail(result.failure);
        }
        // The authorize code from the login answer keys the server's authorizeCodes map, which
        // holds the user_id and access_token issued with it.
        Map<String, Object> code = server.authorizeCodes.get(result.response.getAuthorizeCode());
        UnionUserInfo user = new UnionUserInfo();
        user.setUnion_user_id((String) code.get("user_id"));
        user.setUnion_user_account(account);
        user.setAccess_token((String) code.get("access_token"));
        // Setting the user on UserManager makes it the current user for the code under test.
        UserManager.getInstance().setUserInfo(user);
        return user;
    }

    /** Logs a phone in by SMS code (the stand-in makes it an account with that phone); it is saved in UserDao. */
    public static LoginResponse phoneSignIn(StandInServer server, String phone) throws InterruptedException {
        LoginResult result = new LoginResult();
        AccountManager accounts = new AccountManager();
        // After the code request succeeds, the code the server last issued for this phone is read
        // back and sent with the phone to login.
        accounts.requestVerifyCode(phone, "user_login2", new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                UserInfo userInfo = new UserInfo();
                userInfo.setTelNum(phone);
                userInfo.setVerifyCode(AccountApi.of(server).lastCode(phone));
                accounts.login(RuntimeEnvironment.getApplication(), userInfo, 1, result);
            }

            @Override
            public void onFailure(String msg) {
                result.onFailure(msg);
            }
        });
        await("phone sign-in", () -> result.response != null || result.failure != null);
        if (result.failure != null) {
            fail(result.failure);
        }
        return result.response;
    }

    /** Stands in for the game's login callback, handed to UnionSDK.login. */
    public static class LoginResult implements UnionCallBack<LoginResponse> {
        /**
         * Both fields are volatile because callbacks may set them on another thread while await
         * reads them on the test thread.
         */
        public volatile LoginResponse response;
        public volatile String failure;

        /** The game's login() with no one-key login: UnionSDK wraps this callback and opens its own screen. */
        public static LoginResult install() {
            LoginResult result = new LoginResult();
            // One-key login is switched off on ThirdLoginManager before login is called.
            ThirdLoginManager.getInstance().setSupport(false);
            // A freshly built activity hosts the call, from which the SDK starts its own screen.
            UnionSDK.getInstance().login(Robolectric.buildActivity(Activity.class).setup().get(), result);
            return result;
        }

        @Override
        public void onSuccess(LoginResponse loginResponse) {
            response = loginResponse;
        }

        @Override
        public void onFailure(String msg) {
            failure = msg;
        }
    }
}
