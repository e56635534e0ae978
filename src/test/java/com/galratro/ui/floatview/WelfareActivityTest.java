/*
 * Opens the welfare screen through InvokeUi for a signed-in user and checks what the server's
 * user-centre answer fills in: the account line, the platform score and the gift list. AccountApi
 * adds a gift and sets the score before the screen opens, so the list holds the server's two gifts
 * plus the added one at index 2. Clicking that item starts CommonWebviewActivity, whose URL is
 * fetched to confirm it is the gift's page. A second test routes an answer carrying only user_name
 * and checks that no thread throws while the screen handles it.
 */
package com.galratro.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormezo.standin.AccountApi;
import com.dormezo.standin.StandInServer;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.ui3.Screens;
import com.galratro.ui.activity.CommonWebviewActivity;
import com.sdk.invoke.InvokeUi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WelfareActivityTest {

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
    public void welfareListsTheStandInsGiftsAndOpensOne() throws Exception {
        UnionUserInfo user = Screens.signIn(server, "zk_player", "pass123456");
        AccountApi.of(server).addGift("VIP礼包");
        AccountApi.of(server).setScore("zk_player", 120);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        new InvokeUi().invokeWelfare(game);
        WelfareActivity screen = Screens.startNext(WelfareActivity.class);
        ListView list = Screens.view(screen, "zk_float_btn_account_listView");
        // The adapter is set only once the user-centre answer has arrived, so its presence marks
        // the load as done.
        Screens.await("gift list", () -> list.getAdapter() != null);

        // The user-centre request carries the token issued at sign-in.
        Map<String, String> request = server.last("/user/v1.0/user_center");
        assertEquals(user.getAccess_token(), request.get("access_token"));
        assertEquals("账号：zk_player", ((TextView) Screens.view(screen, "zk_float_btn_account_user_name")).getText().toString());
        // The score set above through AccountApi, 120, shows as plain text.
        assertEquals("120", ((TextView) Screens.view(screen, "zk_tv_value_platform_score")).getText().toString());
        // the stand-in's two gifts and the one added
        assertEquals(3, list.getAdapter().getCount());
        // Passing null as the convert view builds a fresh row for position 2, the gift added
        // above.
        View item = list.getAdapter().getView(2, null, list);
        assertEquals("VIP礼包", ((TextView) Screens.view(item, "zk_float_btn_account_item_name")).getText().toString());

        // Clicks position 2 with id 2, the same row that was inspected.
        list.performItemClick(item, 2, 2);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), web.getComponent().getClassName());
        // The gift's name travels in the ActivityType extra, and its page address in type_url.
        assertEquals("VIP礼包", web.getStringExtra("ActivityType"));
        String page = new String(new URL(web.getStringExtra("type_url")).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("VIP礼包"));
    }

    @Test
    public void replyWithoutUiBlockDoesNotCrashTheScreen() throws Exception {
        Screens.signIn(server, "zk_player2", "pass123456");
        // Replaces the user-centre route so the answer lacks every field but user_name.
        server.route("/user/v1.0/user_center", p -> StandInServer.ok(StandInServer.map("user_name", "zk_player2")));
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A default handler also catches exceptions thrown on background threads, which would
        // otherwise not fail the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            new InvokeUi().invokeWelfare(Robolectric.buildActivity(Activity.class).setup().get());
            Screens.startNext(WelfareActivity.class);
            // The latest dialog hides once the answer has been handled, so this waits for that.
            Screens.await("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
            // A short pause lets a failure on another thread reach the handler before crash is
            // checked.
            Thread.sleep(200);
            assertNull(crash.get());
        } finally {
            // Restores the previous handler so later tests in the same JVM are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
