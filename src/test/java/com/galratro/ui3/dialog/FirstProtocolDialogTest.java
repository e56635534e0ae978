/*
 * Checks that agreeing in FirstProtocolDialog is remembered. invokeFristProtocol runs the checks
 * against the server and shows the dialog. Clicking agree closes it, calls onSuccess and stores
 * true under the isAgree preference. A second invokeFristProtocol call then answers onSuccess
 * without showing the dialog.
 */
package com.galratro.ui3.dialog;

import static com.galratro.ui3.Screens.await;
import static com.galratro.ui3.Screens.view;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dormezo.standin.StandInServer;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.ui3.Screens;
import com.sdk.invoke.InvokeUi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FirstProtocolDialogTest {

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
    public void agreeingIsStoredInIsAgreeAndNotAskedAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds "agreed" or "denied", so the test can tell which callback ran; null means no
        // answer yet.
        AtomicReference<String> result = new AtomicReference<>();
        UnionCallBack<Object> callBack = new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                result.set("agreed");
            }

            @Override
            public void onFailure(String msg) {
                result.set("denied");
            }
        };
        new InvokeUi().invokeFristProtocol(activity, callBack);
        await("the protocol dialog", () -> activity.getFragmentManager().findFragmentByTag("FirstProtocolDialog") != null);
        FirstProtocolDialog dialog = (FirstProtocolDialog) activity.getFragmentManager().findFragmentByTag("FirstProtocolDialog");
        // The dialog is waiting for the player, so no callback may have run yet.
        assertNull(result.get());

        view(dialog.rootView, "zk_new_main_protocol_button").performClick();
        await("the dialog to close", () -> activity.getFragmentManager().findFragmentByTag("FirstProtocolDialog") == null);
        assertTrue("agreed".equals(result.get()));
        assertTrue(PreferenceUtil.getBoolean(activity, "isAgree"));

        // Cleared so the next wait needs a fresh answer and cannot pass on the first one.
        result.set(null);
        new InvokeUi().invokeFristProtocol(activity, callBack);
        await("the second answer", () -> result.get() != null);
        assertTrue("agreed".equals(result.get()));
        // With isAgree stored, the second call skips the dialog, so no fragment with that tag
        // exists.
        assertNull(activity.getFragmentManager().findFragmentByTag("FirstProtocolDialog"));
    }
}
