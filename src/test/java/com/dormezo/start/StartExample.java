package com.dormezo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormezo.standin.StandInServer;
import com.galratro.core.UnionSDK;
import com.lanrinex.nanobox.NaNoUnityDelayContext;
import com.unity3d.player.UnityPlayer;
import com.zk.chameleon.channel.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * The start example: the game's part and no more. Android launches the launcher activity, which starts
 * the game activity; the game initialises, logs in, reports its role, pays, opens the user centre and
 * exits. The example prints what the game receives and which screen shows; where a screen asks the
 * player, it answers as a player would and says so.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Index of the next unprinted entry in UnityPlayer.sentMessages. printReceived advances it, so
     * each message prints once over the whole walk-through.
     */
    private int seen;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("zk.server", server.url());
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Idling the main looper runs work the splash posted before the test reads the next
            // started intent; getNextStartedActivity then consumes that intent.
            ShadowLooper.idleMainLooper();
            Intent main = shadowOf(splash).getNextStartedActivity();
            System.out.println("launcher started: " + main.getComponent().getClassName());
            // The class named in the launcher's intent is loaded by reflection. The cast gives
            // access to the game calls (login, pay, submitExtraData, exit) and throws
            // ClassCastException if the launcher starts some other type.
            NaNoUnityDelayContext game = (NaNoUnityDelayContext) Robolectric.buildActivity(
                    Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();

            // waitFragment gives up after 3 s and returns null, in which case the consent step is
            // skipped.
            Fragment protocol = waitFragment(game, "FirstProtocolDialog");
            if (protocol != null) {
                System.out.println("screen: " + protocol.getClass().getName() + " (first-run privacy consent); the player taps 同意");
                click(((DialogFragment) protocol).getDialog().findViewById(id(game, "zk_new_main_protocol_button")));
            }
            // Waiting on either outcome means a failed init is printed instead of stalling until
            // the 15 s limit.
            waitFor(() -> received("OnInitSuc") || received("OnInitFail"));
            printReceived();

            System.out.println("the game calls login()");
            game.login();
            // game.login() queues an intent, and startedFrom builds the login screen from it.
            Activity login = startedFrom(game);
            System.out.println("player taps 快速注册 (quick register)");
            click(login.findViewById(id(login, "zk_new_main_ll_login_quick")));
            waitFor(() -> received("OnLoginSuc") || received("OnLoginFail"));
            printReceived();
            // True here means the login screen finished itself after the quick registration.
            System.out.println("login screen closed: " + login.isFinishing());

            // The bind-phone and real-name fragments may or may not follow a login; each is
            // handled only if it appears within 3 s.
            Fragment bindPhone = waitFragment(game, "bind_phone_tip");
            if (bindPhone != null) {
                System.out.println("screen: " + bindPhone.getClass().getName() + " (bind phone); the player closes it");
                click(bindPhone.getView().findViewById(id(game, "zk_new_main_iv_bind_phone_close")));
            }
            Fragment certify = waitFragment(game, "certify_id_tip");
            if (certify != null) {
                System.out.println("screen: " + certify.getClass().getName() + " (real-name); the player enters 张三 / 110101199003071233");
                View root = certify.getView();
                ((EditText) root.findViewById(id(game, "zk_new_main_edt_certify_name"))).setText("张三");
                ((EditText) root.findViewById(id(game, "zk_new_main_edt_certify_id"))).setText("110101199003071233");
                click(root.findViewById(id(game, "zk_res2_btn_certify_sure")));
                waitFor(() -> server.last("/user/v1.0/certify") != null);
            }

            System.out.println("the game calls submitExtraData(enter game)");
            game.submitExtraData("{\"dataType\":3,\"serverID\":7,\"serverName\":\"七区\",\"roleID\":\"r-9\",\"roleName\":\"剑客\",\"roleLevel\":\"1\",\"roleCreateTime\":1700000000}");
            // The role report is checked on the server side: the recorded role_login request's
            // role_name is printed.
            waitFor(() -> server.last("/game/v1.0/role_login") != null);
            System.out.println("role reported: " + server.last("/game/v1.0/role_login").get("role_name"));

            System.out.println("the game calls pay(60元宝, 6.00 元)");
            // Price is in fen, so 600 is the 6.00 yuan in the printed line.
            game.pay("{\"orderNo\":\"cp-order-1\",\"price\":600,\"productId\":\"gold_60\",\"productName\":\"60元宝\",\"productDesc\":\"60元宝礼包\",\"roleId\":\"r-9\",\"roleName\":\"剑客\",\"serverId\":\"7\"}");
            // peekNextStartedActivity does not consume the intent, so the check below still sees
            // it; the branch is skipped when the SDK answered OnPayFail instead of opening a pay
            // screen.
            waitFor(() -> shadowOf(game).peekNextStartedActivity() != null || received("OnPayFail"));
            if (shadowOf(game).peekNextStartedActivity() != null) {
                Intent payIntent = shadowOf(game).getNextStartedActivity();
                ActivityController<? extends Activity> pay = Robolectric.buildActivity(
                        Class.forName(payIntent.getComponent().getClassName()).asSubclass(Activity.class), payIntent).setup();
                Activity payScreen = pay.get();
                System.out.println("screen: " + payScreen.getClass().getName() + " "
                        + text(payScreen, "zk_new_tv_pay_product_name") + " " + text(payScreen, "zk_new_tv_pay_product_ammount"));
                System.out.println("player taps 支付宝 (Alipay), then comes back without paying");
                click(payScreen.findViewById(id(payScreen, "zk_new_iv_pay_alipay")));
                // The Alipay tap starts another activity; only its class name is printed, and it
                // is never built.
                waitFor(() -> shadowOf(payScreen).peekNextStartedActivity() != null);
                System.out.println("screen: " + shadowOf(payScreen).getNextStartedActivity().getComponent().getClassName());
                // The pause and resume cycle stands for the player coming back without paying; the
                // example then waits for whichever pay message the game receives.
                pay.pause().resume();
                waitFor(() -> received("OnPaySuc") || received("OnPayFail"));
            }
            printReceived();

            System.out.println("the game opens the user centre");
            // The user centre is opened through the SDK's adapter rather than the game activity,
            // and it is looked up as the fragment tagged user_center.
            UnionSDK.getInstance().getmUserCenterAdpater().showFloatWindowDetail();
            Fragment userCenter = waitFragment(game, "user_center");
            System.out.println("screen: " + (userCenter == null ? "none" : userCenter.getClass().getName()));
            if (userCenter != null) {
                TextView name = userCenter.getView().findViewById(id(game, "zk_new_main_tv_user_center_name"));
                // The header is filled after the fragment shows, so this waits up to 15 s for a
                // non-empty name.
                waitFor(() -> name.getText().length() > 0);
                System.out.println("user centre header: " + name.getText() + " "
                        + ((TextView) userCenter.getView().findViewById(id(game, "zk_new_main_tv_user_center_id"))).getText());
            }
            // Hidden whether or not the fragment was found.
            UnionSDK.getInstance().getmUserCenterAdpater().hideFloatWindowDetail();

            System.out.println("the game calls exit()");
            game.exit();
            Activity exit = startedFrom(game);
            System.out.println("player taps 继续游戏 (continue)");
            click(exit.findViewById(id(exit, "zk_res2_btn_continue_game")));
            // After the continue tap, the expected state is the exit screen finishing while the
            // game activity keeps running.
            System.out.println("exit screen closed: " + exit.isFinishing() + ", game still running: " + !game.isFinishing());
            printReceived();
        } finally {
            server.stop();
            System.clearProperty("zk.server");
        }
    }

    /**
     * Blocks until from has started something, consumes that intent, then builds and sets up the
     * target activity and prints its class.
     */
    private static Activity startedFrom(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity started = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("screen: " + started.getClass().getName());
        return started;
    }

    /**
     * Polls every 20 ms for up to 3 s, idling the main looper on each pass so pending fragment
     * transactions commit. It returns only a fragment that is added, and null on timeout.
     */
    private static Fragment waitFragment(Activity activity, String tag) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.isAdded()) return fragment;
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * The condition is checked before each idle, for up to 15 s. A timeout does not fail the test;
     * the loop just ends, and later steps see whatever state exists. The final idle runs work
     * queued by the step that made the condition true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void click(View view) {
        // The main looper is idled after the click so handlers it posts have run before the next
        // step.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int id(Activity activity, String name) {
        // Gives 0 when the package has no id of that name; findViewById then returns null.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static String text(Activity activity, String name) {
        return ((TextView) activity.findViewById(id(activity, name))).getText().toString();
    }

    private void printReceived() {
        for (; seen < UnityPlayer.sentMessages.size(); seen++) {
            String[] m = UnityPlayer.sentMessages.get(seen);
            // Each entry holds object name, method and argument, printed as
            // object.method(argument).
            System.out.println("game received: " + m[0] + "." + m[1] + "(" + m[2] + ")");
        }
    }

    /**
     * Scans the whole list, not just unprinted entries, so once OnInitSuc has arrived,
     * received("OnInitSuc") stays true for the rest of the run.
     */
    private static boolean received(String method) {
        for (String[] m : UnityPlayer.sentMessages) {
            if (m[1].equals(method)) return true;
        }
        return false;
    }
}
