/*
 * Checks that the customer-service screen shows what the init answer carried. The test routes the
 * server's app-init path to return a kf block, runs UnionSDK init from a plain activity and waits
 * until SdkServiceInfoManager holds the feedback info. It then opens the screen through InvokeUi
 * and reads its text views: two phone numbers fill both tel views, and a single QQ number leaves
 * the second QQ view gone.
 */
package com.galratro.ui.floatview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormezo.standin.StandInServer;
import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.ui3.Screens;
import com.sdk.invoke.InvokeUi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        Screens.stopServer(server);
    }

    @Test
    public void customerServiceShowsTheInfoFromInit() throws Exception {
        // the back end's init answer carries the customer-service info
        server.route("/pilot/appinit/update", p -> StandInServer.ok(StandInServer.map("type", 0, "kf",
                StandInServer.map("qq", Arrays.asList("800012345"), "tel", Arrays.asList("400-800-1234", "400-800-5678"),
                        "time_range", "9:00-21:00", "wechat", "zk_service"))));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The init callbacks do nothing; completion is detected by polling the service-info
        // manager instead.
        UnionSDK.getInstance().init(game, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        // Init answers asynchronously, so the screen must not be opened until the feedback info
        // has arrived.
        Screens.await("service info", () -> SdkServiceInfoManager.getInstance().getFeedbackInfo() != null);

        new InvokeUi().invokeService(game);
        FeedbackActivity screen = Screens.startNext(FeedbackActivity.class);

        assertEquals("400-800-1234", ((TextView) Screens.view(screen, "zk_feedback_tv_tel_1")).getText().toString());
        TextView tel2 = Screens.view(screen, "zk_feedback_tv_tel_2");
        assertEquals(View.VISIBLE, tel2.getVisibility());
        assertEquals("400-800-5678", tel2.getText().toString());
        assertEquals("800012345", ((TextView) Screens.view(screen, "zk_feedback_tv_qq_1")).getText().toString());
        // Only one QQ number was sent, so the second QQ view is hidden rather than left empty.
        assertEquals(View.GONE, Screens.view(screen, "zk_feedback_tv_qq_2").getVisibility());
        assertEquals("9:00-21:00", ((TextView) Screens.view(screen, "zk_feedback_tv_time")).getText().toString());
    }
}
