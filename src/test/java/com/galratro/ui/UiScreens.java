package com.galratro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dormezo.standin.StandInServer;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Shared by the ui/ui2/InvokeUi tests: the stand-in back end, views by name, waiting, a logged-in user. */
public final class UiScreens {

    private UiScreens() {
    }

    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("zk.server", server.url());
        return server;
    }

    public static void stopServer(StandInServer server) {
        server.stop();
        System.clearProperty("zk.server");
    }

    /** Runs the main looper until the condition holds (answers come on OkHttp threads). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String id) {
        T view = (T) activity.findViewById(UIManager.getID(activity, id));
        assertNotNull(id, view);
        return view;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, String id) {
        T view = (T) root.findViewById(UIManager.getID(root.getContext(), id));
        assertNotNull(id, view);
        return view;
    }

    public static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    public static void click(Activity activity, String id) {
        view(activity, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Creates and shows the activity the code under test last started. */
    public static <T extends Activity> T startNext(Class<T> cls) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Registers an account on the stand-in, logs it in and makes it the SDK's current user. */
    public static UnionUserInfo login(StandInServer server, String account, String password) throws InterruptedException {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(account);
        userInfo.setPassword(password);
        AtomicReference<Object> result = new AtomicReference<>();
        new AccountManager().register(userInfo, callback(result));
        await("register", () -> result.get() != null);
        check(result.get());
        result.set(null);
        new AccountManager().login(RuntimeEnvironment.getApplication(), userInfo, 1, callback(result));
        await("login", () -> result.get() != null);
        check(result.get());
        Map<String, Object> code = server.authorizeCodes.get(((LoginResponse) result.get()).getAuthorizeCode());
        UnionUserInfo user = new UnionUserInfo();
        user.setUnion_user_id((String) code.get("user_id"));
        user.setUnion_user_account(account);
        user.setAccess_token((String) code.get("access_token"));
        UserManager.getInstance().setUserInfo(user);
        return user;
    }

    private static <T> UnionCallBack<T> callback(AtomicReference<Object> result) {
        return new UnionCallBack<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value == null ? "" : value);
            }

            @Override
            public void onFailure(String msg) {
                result.set(new AssertionError(msg));
            }
        };
    }

    private static void check(Object result) {
        if (result instanceof AssertionError) {
            throw (AssertionError) result;
        }
    }
}
