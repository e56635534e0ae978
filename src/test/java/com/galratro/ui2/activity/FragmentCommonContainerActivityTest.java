/*
 * Drives FragmentCommonContainerActivity through InvokeUi.invokeFragmentCommonContainer, called
 * from a plain Activity the way a game screen would call it, and checks what each page type shows.
 * Each test calls the invoker first, then Screens.startNext builds the activity that call started,
 * so the two must come in that order. The first test walks a table of types 10 to 17. The second
 * checks the feedback page's phone row when no activity can handle the dial. The third holds the
 * register answer on a latch so the screen is left before registration completes, and still
 * expects RESULT_OK.
 */
package com.galratro.ui2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dormezo.standin.StandInServer;
import com.galratro.core.UnionSDK;
import com.galratro.ui3.Screens;
import com.galratro.ui2.fragment.AccountRegisterFragment;
import com.galratro.ui2.fragment.BindPhoneFragment;
import com.galratro.ui2.fragment.CitizenCertificationFragment;
import com.galratro.ui2.fragment.FeedBackFragment;
import com.galratro.ui2.fragment.ForgetPwdFragment;
import com.galratro.ui2.fragment.LoginFragment;
import com.galratro.ui2.fragment.PhoneRegisterFragment;
import com.galratro.ui2.fragment.ProtocolFragment;
import com.sdk.invoke.InvokeUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class FragmentCommonContainerActivityTest {

    @Test
    public void types10To17ShowTheirPages() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row holds a type, the fragment class expected in the main frame, and the expected
        // title text; a null title means the title bar must be GONE, as for type 15.
        Object[][] pages = {
                {10, AccountRegisterFragment.class, "账号注册"},
                {11, PhoneRegisterFragment.class, "手机注册"},
                {12, ProtocolFragment.class, "用户协议"},
                {13, FeedBackFragment.class, "联系客服"},
                {14, BindPhoneFragment.class, "绑定手机"},
                {15, LoginFragment.class, null},
                {16, ForgetPwdFragment.class, "找回密码"},
                {17, CitizenCertificationFragment.class, "实名认证"},
        };
        // One game activity serves every row, while each round builds a fresh container activity
        // from the next started intent.
        for (Object[] page : pages) {
            InvokeUi.invokeFragmentCommonContainer(game, (Integer) page[0]);
            FragmentCommonContainerActivity screen = Screens.startNext(FragmentCommonContainerActivity.class);
            // The fragment is looked up by the id of the main frame view, so a fragment added to
            // any other container would not count.
            Fragment shown = screen.getSupportFragmentManager()
                    .findFragmentById(Screens.view(screen, "zk_container_layout_main_frame").getId());
            // The message carries the type so a failing row names itself.
            assertEquals("type " + page[0], page[1], shown.getClass());
            if (page[2] == null) {
                assertEquals(View.GONE, Screens.view(screen, "zk_res2_rl_titlebar").getVisibility());
            } else {
                assertEquals(page[2], ((TextView) Screens.view(screen, "zk_res2_title")).getText().toString());
            }
        }
    }

    @Test
    public void aPhoneRowWithNoDialerShowsATip() {
        InvokeUi.invokeFragmentCommonContainer(Robolectric.buildActivity(Activity.class).setup().get(), 13);
        FragmentCommonContainerActivity screen = Screens.startNext(FragmentCommonContainerActivity.class);
        // checkActivities(true) makes Robolectric's startActivity throw when nothing resolves the
        // intent, so the dial intent from the phone row finds no handler and the page is expected
        // to show the toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Screens.click(screen, "zk_res2_feedback_ll_tel_1");
        assertEquals("请确认设备可以拨打电话", Screens.toast());
    }

    @Test
    public void leavingBeforeTheLoginAfterRegisteringStillReportsDone() throws Exception {
        StandInServer server = Screens.startServer();
        try {
            // Creates zk_reg01 on the server with the same password the form will type.
            Screens.signIn(server, "zk_reg01", "password1");
            CountDownLatch left = new CountDownLatch(1);
            // The register route is replaced by one that blocks on the latch, so its answer cannot
            // arrive before onBackPressed; once released it echoes user_name back.
            server.route("/user/v1.0/register", p -> {
                left.await();
                return StandInServer.ok(StandInServer.map("user_name", p.get("user_name")));
            });
            // A fresh callback gives the SDK somewhere to report the login that follows
            // registering.
            UnionSDK.sLoginInnerCallback = new Screens.LoginResult();
            InvokeUi.invokeFragmentCommonContainer(Robolectric.buildActivity(Activity.class).setup().get(), 10);
            FragmentCommonContainerActivity screen = Screens.startNext(FragmentCommonContainerActivity.class);
            Screens.type(screen, "zk_res2_etx_account", "zk_reg01");
            Screens.type(screen, "zk_res2_etx_pwd", "password1");
            ((CheckBox) Screens.view(screen, "zk_res2_chk_agreement")).setChecked(true);
            Screens.click(screen, "zk_res2_btn_reg");
            // Back is pressed while the register request is still blocked on the server.
            screen.onBackPressed();
            // Releasing the latch lets the register answer reach a screen that was already left;
            // the test passes only if the activity still sets RESULT_OK.
            left.countDown();
            Screens.await("the result", () -> shadowOf(screen).getResultCode() == Activity.RESULT_OK);
        } finally {
            // Stops the server and clears zk.server even when an assertion failed.
            Screens.stopServer(server);
        }
    }
}
