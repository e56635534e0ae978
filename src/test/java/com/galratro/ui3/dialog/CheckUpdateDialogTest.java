/*
 * Exercises the update check that InvokeUi.invokeFristProtocol runs before the first-run
 * agreement. The server's /pilot/appinit/update route picks the path. Type 1 yields a forced
 * CheckUpdateDialog: its close icon is hidden, and its button opens the URL while the dialog stays
 * up. A non-forced dialog shows the close icon, and closing it leads to FirstProtocolDialog. A
 * refused update check, or an empty one followed by a refused agreement check, ends with the
 * server's message arriving in onSuccess.
 */
package com.galratro.ui3.dialog;

import static com.galratro.ui3.Screens.await;
import static com.galratro.ui3.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dormezo.standin.StandInServer;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.ui3.Screens;
import com.sdk.invoke.InvokeUi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateDialogTest {

    /**
     * Returned as the download url by the update route, and expected back as the data of the VIEW
     * intent.
     */
    private static final String URL = "https://dl.gamesdk.example/game.apk";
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
    public void forcedUpdateOnlyOffersTheDownloadAnOptionalOneClosesIntoTheProtocolCheck() throws Exception {
        // Type 1 is the forced case checked below: the close icon is GONE and the dialog is still
        // showing after the download click.
        server.route("/pilot/appinit/update", p -> StandInServer.ok(StandInServer.map("type", 1, "tips", "发现新版本", "url", URL)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionCallBack<Object> callBack = new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFailure(String msg) {
            }
        };
        // The chain runs asynchronously, so the next line polls the fragment manager until the
        // dialog's tag appears.
        new InvokeUi().invokeFristProtocol(activity, callBack);
        await("the update dialog", () -> activity.getFragmentManager().findFragmentByTag("CheckUpdateDialog") != null);
        CheckUpdateDialog forced = (CheckUpdateDialog) activity.getFragmentManager().findFragmentByTag("CheckUpdateDialog");
        assertEquals("发现新版本", ((TextView) view(forced.rootView, "zk_new_main_tv_update")).getText().toString());
        assertEquals(View.GONE, view(forced.rootView, "zk_new_main_iv_update_title").getVisibility());
        view(forced.rootView, "zk_new_main_update_button").performClick();
        // Robolectric records started activities instead of launching them, so the download intent
        // can be read back here.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(URL, download.getDataString());
        // For a forced update, the download click does not dismiss the dialog.
        assertTrue(forced.getDialog().isShowing());

        // not forced (type 2), shown as InvokeUi shows it
        CheckUpdateDialog optional = new CheckUpdateDialog();
        optional.setContext(activity);
        // The third argument false makes the update optional, as for type 2, which is why the
        // close icon is expected visible.
        optional.setTip("发现新版本", URL, false);
        optional.setCallBack(callBack);
        optional.show(activity.getFragmentManager(), "CheckUpdateDialog2");
        ShadowLooper.idleMainLooper();
        View close = view(optional.rootView, "zk_new_main_iv_update_title");
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Closing an optional update moves on to the agreement check. isAdded being false then
        // confirms the update dialog was removed.
        await("the protocol dialog", () -> activity.getFragmentManager().findFragmentByTag("FirstProtocolDialog") != null);
        assertFalse(optional.isAdded());

        // shown with no setTip: not a forced update
        CheckUpdateDialog plain = new CheckUpdateDialog();
        plain.setContext(activity);
        plain.show(activity.getFragmentManager(), "CheckUpdateDialog3");
        ShadowLooper.idleMainLooper();
        // Without setTip the dialog is treated as not forced, so the close icon shows.
        assertEquals(View.VISIBLE, view(plain.rootView, "zk_new_main_iv_update_title").getVisibility());
    }

    @Test
    public void refusedUpdateCheckOrProtocolCheckStillAnswers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object> answer = new AtomicReference<>();
        UnionCallBack<Object> callBack = new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                answer.set(o);
            }

            @Override
            public void onFailure(String msg) {
            }
        };
        // A failing update route ends the chain with the server's message delivered to onSuccess,
        // not onFailure.
        server.route("/pilot/appinit/update", p -> StandInServer.fail("维护中"));
        new InvokeUi().invokeFristProtocol(activity, callBack);
        await("the answer to a refused update check", () -> "维护中".equals(answer.get()));

        // an update check with no data goes on to the protocol check
        server.route("/pilot/appinit/update", p -> StandInServer.ok(null));
        server.route("/pilot/appinit/user_agreement", p -> StandInServer.fail("协议维护中"));
        new InvokeUi().invokeFristProtocol(activity, callBack);
        // answer still holds the first message until this call replaces it, so the wait compares
        // against the new text rather than checking for non-null.
        await("the answer to a refused protocol check", () -> "协议维护中".equals(answer.get()));
    }
}
