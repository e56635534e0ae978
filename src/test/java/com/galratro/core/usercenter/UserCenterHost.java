/*
 * Test helper that runs the user centre against a StandInServer and drives the UI the way a person
 * would. The constructor starts the server, publishes its address as the system property
 * zk.server, and wraps it in an AccountApi; stop() undoes these steps and clears the current user.
 * login() and loginByPhone() log a user in through AccountManager and UnionSDK. open() must run
 * before any view helper, because those helpers read the detail field. All waiting goes through
 * waitFor, which runs the Robolectric main looper between checks so that callbacks posted from
 * background work can run.
 */
package com.galratro.core.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dormezo.standin.AccountApi;
import com.dormezo.standin.StandInServer;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.sdk.invoke.InvokeUi;

import org.robolectric.Robolectric;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Test host of the float user centre: the stand-in back end, a logged-in user and the opened FloatViewDetail. */
public class UserCenterHost {

    public final StandInServer server;
    public final AccountApi api;
    /**
     * Built through Robolectric's setup(), so the activity is already resumed; it hosts the user
     * centre fragment and is passed to AccountManager.login.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Stays null until open() runs; view, waitShown and waitText all dereference it.
     */
    public FloatViewDetail detail;

    public UserCenterHost() throws Exception {
        server = StandInServer.start(0);
        // stop() clears this property again.
        System.setProperty("zk.server", server.url());
        api = AccountApi.of(server);
    }

    public void stop() {
        server.stop();
        System.clearProperty("zk.server");
        // Resets the current user to null so the next host starts logged out.
        UserManager.getInstance().setUserInfo(null);
    }

    /**
     * Polls for up to 10000 ms and fails the test with the given description after that. Each pass
     * idles the main looper so posted callbacks run, then sleeps 20 ms so background requests can
     * progress.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs any work that was queued just before the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls an AccountManager method and waits for its success value. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> T call(Consumer<UnionCallBack> request) {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                // A null success is stored as "ok", because null is what means "no answer yet"; so
                // call() returns "ok" for such requests.
                result.set(o == null ? "ok" : o);
            }

            @Override
            public void onFailure(String msg) {
                // A failure is stored as an AssertionError and rethrown on the test thread, which
                // makes a rejected request fail the test with the message from the server.
                result.set(new AssertionError(msg));
            }
        });
        waitFor("the stand-in's answer", () -> result.get() != null);
        if (result.get() instanceof AssertionError) throw (AssertionError) result.get();
        return (T) result.get();
    }

    /** Logs in through AccountManager and makes the user current as UnionSDK.onLoginRsp does after the channel's check. */
    public void login(UserInfo userInfo) {
        // The authorize code in the response is the key into server.authorizeCodes; that entry
        // supplies the user_id, user_name and access_token that onLoginRsp needs.
        LoginResponse response = call(cb -> new AccountManager().login(activity, userInfo, 1, cb));
        Map<String, Object> user = server.authorizeCodes.get(response.getAuthorizeCode());
        UnionUserInfo unionUserInfo = new UnionUserInfo();
        unionUserInfo.setUnion_user_id((String) user.get("user_id"));
        unionUserInfo.setUnion_user_account((String) user.get("user_name"));
        unionUserInfo.setAccess_token((String) user.get("access_token"));
        UnionSDK.getInstance().onLoginRsp(activity, unionUserInfo);
    }

    /** Logs in by SMS code (a new phone makes a new account without a password). */
    public void loginByPhone(String phone) {
        // The code request must be answered before lastCode reads it; call() waits for that
        // answer.
        call(cb -> new AccountManager().requestVerifyCode(phone, "user_login", cb));
        UserInfo info = new UserInfo();
        info.setTelNum(phone);
        info.setVerifyCode(api.lastCode(phone));
        login(info);
    }

    /** Opens the user centre as InvokeUi does. */
    public FloatViewDetail open() {
        new InvokeUi().invokeUserCenter(activity);
        // Idling runs the fragment transaction; without it findFragmentByTag would not yet find
        // "user_center".
        shadowOf(Looper.getMainLooper()).idle();
        detail = (FloatViewDetail) activity.getFragmentManager().findFragmentByTag("user_center");
        return detail;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(String id) {
        // Resolves the id name to a resource id through UIManager, and fails the test when the
        // view is missing or hidden instead of returning null.
        View view = detail.getView().findViewById(UIManager.getID(activity, id));
        assertTrue(id + " not shown", view != null && view.isShown());
        return (T) view;
    }

    /** Taps a shown, enabled view. */
    public void click(String id) {
        View view = view(id);
        assertTrue(id + " disabled", view.isEnabled());
        // performClick runs the listener at once; the idle that follows runs anything the listener
        // posted.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void waitShown(String id) {
        waitFor(id + " shown", () -> {
            // Repeats the lookup without asserting, because view() would fail on the first miss.
            View view = detail.getView().findViewById(UIManager.getID(activity, id));
            return view != null && view.isShown();
        });
    }

    /** Taps "获取验证码" and waits for its countdown (the code was sent); answers the code the stand-in sent. */
    public String requestCode(String id, String phone) {
        click(id);
        // A disabled button marks the start of the countdown, so the code is read only after the
        // send has happened.
        waitFor("the countdown on " + id, () -> !view(id).isEnabled());
        return api.lastCode(phone);
    }

    public void type(String id, String text) {
        // Sets the text directly; no key events are sent.
        this.<TextView>view(id).setText(text);
    }

    public void waitText(String id, String text) {
        waitFor(id + " = " + text, () -> {
            TextView view = detail.getView().findViewById(UIManager.getID(activity, id));
            return view != null && text.equals(view.getText().toString());
        });
        // The final check goes through view(), so the view must also be shown.
        assertEquals(text, this.<TextView>view(id).getText().toString());
    }
}
