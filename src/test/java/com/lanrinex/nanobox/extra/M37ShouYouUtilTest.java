/*
 * Calls the static M37ShouYouUtil entry points used from Unity once WZJHOumeiUnityContext is
 * running, with a class-wide server set through zk.server. The two getters return fixed
 * identifiers, and the age and agreement calls each show a dialog. The remaining calls answer
 * through UnityPlayer.sentMessages, which received scans for the last message sent to a method.
 */
package com.lanrinex.nanobox.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;

import com.dormezo.standin.StandInServer;
import com.lanrinex.nanobox.view.PrivacyDialog;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The calls the game's Unity scripts make on M37ShouYouUtil once the game is up. */
@RunWith(RobolectricTestRunner.class)
public class M37ShouYouUtilTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("zk.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("zk.server");
    }

    private static String received(String method) {
        String found = null;
        for (String[] m : UnityPlayer.sentMessages) {
            if (m[1].equals(method)) found = m[2];
        }
        return found;
    }

    @Test
    public void eachCallAnswersOrReportsToUnity() {
        // The activity is built first, and the messages from its start-up are then cleared, so
        // only this test's calls are seen.
        Robolectric.buildActivity(WZJHOumeiUnityContext.class).setup();
        UnityPlayer.sentMessages.clear();

        assertEquals("2001", M37ShouYouUtil.getGameId());
        assertEquals("mazkjhe", M37ShouYouUtil.getPId());

        M37ShouYouUtil.showAgeAppRopriate();
        // The dialog is shown through the main looper, so the looper is run before asking
        // ShadowDialog for the latest one.
        ShadowLooper.idleMainLooper();
        Dialog age = ShadowDialog.getLatestDialog();
        assertTrue(age instanceof AlertDialog && age.isShowing());

        M37ShouYouUtil.showUAgreement();
        ShadowLooper.idleMainLooper();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof PrivacyDialog && agreement.isShowing());

        M37ShouYouUtil.showAgeAppRopriateIcon("https://cdn.example/age16.png");
        assertEquals("https://cdn.example/age16.png", received("M37ShouYouUtil.showAgeAppRopriateIcon"));
        // The icon URL is both forwarded to Unity and kept, so GetAgeIconUrl returns the same
        // value.
        assertEquals("https://cdn.example/age16.png", M37ShouYouUtil.GetAgeIconUrl());

        M37ShouYouUtil.needScreenshot("com.lanrinex.nanobox.M37ShouYouUser", "setOpenServiceTime");
        // These calls answer with an empty message. received returns "" rather than null here,
        // which separates an answer from no message at all.
        assertEquals("", received("needScreenshot"));
        M37ShouYouUtil.exitToSelectServer();
        assertEquals("", received("exitToSelectServer"));
        // no Unity error reports from the calls that answer
        assertEquals(null, received("M37ShouYouUtil.getGameId"));
    }
}
