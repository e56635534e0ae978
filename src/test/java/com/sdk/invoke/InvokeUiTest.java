/*
 * Exercises two InvokeUi entry points against a StandInServer that the Screens helper creates
 * before each test and stops after it. The first test opens the view-common container for item 0,
 * picks up the started screen, logs in through its account fields, and waits for both the login
 * callback and the screen to finish. The second shows a game notification that has only a title,
 * taps it, and waits until the user-centre fragment is added to the game activity.
 */
package com.sdk.invoke;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormezo.standin.StandInServer;
import com.galratro.ui3.Screens;
import com.galratro.ui3.activity.ViewCommonContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvokeUiTest {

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
    public void viewCommonContainerOpensTheItemAskedAndClosesOnLogin() throws Exception {
        Screens.signIn(server, "player01", "pass123456");
        // result.response is polled below and stays null until the login callback has delivered a
        // response.
        Screens.LoginResult result = Screens.LoginResult.install();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        // item 0 (the fallback when one-key login is unavailable) comes with the back-to-history button
        InvokeUi.invokeViewCommonContainer(game, 0);
        // The invoke call only starts an activity; startNext gives the test the resulting
        // ViewCommonContainerActivity to drive.
        ViewCommonContainerActivity screen = Screens.startNext(ViewCommonContainerActivity.class);

        assertEquals(View.VISIBLE, Screens.view(screen, "zk_new_btn_history_back").getVisibility());

        // the player logs in on the account tab
        Screens.type(screen, "zk_new_main_edt_account", "player01");
        // The same account and password given to signIn above are typed here.
        Screens.type(screen, "zk_new_main_edt_pwd", "pass123456");
        Screens.click(screen, "zk_new_main_tv_account_login");
        Screens.await("the login callback", () -> result.response != null);
        Screens.await("the screen to close", screen::isFinishing);
    }

    @Test
    public void notificationWithNoImagesNorLinkShowsAndItsTapOpensTheUserCentre() throws Exception {
        Screens.signIn(server, "player01", "pass123456");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The three trailing nulls give the notification no images and no link, so the tip text
        // view shows only the title.
        InvokeUi.invokeNotificationGameUI(game, 2, "维护公告", null, null, null);
        TextView text = Screens.view(game, "zk_new_tv_notification_tip");
        assertEquals("维护公告", text.getText().toString());
        text.performClick();
        // The user centre is looked up by its fragment tag on the game activity, so the tap must
        // add it there.
        Screens.await("the user centre", () -> game.getFragmentManager().findFragmentByTag("user_center") != null);
        // Hides the notification after the check so it does not outlive the test.
        InvokeUi.invokeNotificationGameUIHide();
    }
}
