/*
 * Tests the device check that runs when the game activity starts, and the CommandUtil helper it
 * uses. The first two tests build WZJHOumeiUnityContext, pump the main looper until an OnCheckMnq
 * message appears among UnityPlayer.sentMessages, and parse that message's payload as JSON. A
 * StandInServer is started once for the class to answer /api/check_dev, and its URL is put in the
 * zk.server system property. One test overrides ro.hardware to look like an emulator, and the
 * other keeps the host's values. The last test checks that long command output is read to the end.
 */
package com.lanrinex.nanobox.mnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dormezo.standin.StandInServer;
import com.lanrinex.nanobox.extra.WZJHOumeiUnityContext;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

/** The emulator check NaNo runs when the game starts, and what the game is told. */
@RunWith(RobolectricTestRunner.class)
public class CheckMnqTaskTest {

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

    @Before
    public void clearMessages() {
        // sentMessages is static and shared between tests, so it is emptied before each one;
        // otherwise checkResultSentToGame could return an OnCheckMnq left over from an earlier
        // test.
        UnityPlayer.sentMessages.clear();
    }

    /** Starts the game and waits for the check result it is sent. */
    private static JSONObject checkResultSentToGame() throws Exception {
        Robolectric.buildActivity(WZJHOumeiUnityContext.class).setup();
        // Polls for up to 15 seconds. Each pass idles the main looper so posted callbacks run,
        // then sleeps 20 ms so work on other threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (String[] m : UnityPlayer.sentMessages) {
                // Index 1 of each message array is the method name and index 2 is the JSON
                // payload; the first OnCheckMnq found is returned.
                if (m[1].equals("OnCheckMnq")) return new JSONObject(m[2]);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no OnCheckMnq");
    }

    @Test
    public void emulatorIsReportedWithServerRuleCode() throws Exception {
        // With ro.hardware set to vbox86, the check reports an emulator with the server's rule
        // code 1001 and tip text.
        ShadowSystemProperties.override("ro.hardware", "vbox86");
        JSONObject result = checkResultSentToGame();
        assertTrue(result.getBoolean("mnq"));
        assertEquals(1001, result.getInt("ruleCode"));
        assertEquals("检测到当前设备为模拟器，请使用手机进行游戏", result.getString("tips"));
        // server.last gives the fields of the latest request to that path, so the hardware value
        // and platform mark sent by the check can be checked.
        assertEquals("vbox86", server.last("/api/check_dev").get("hardware"));
        assertEquals("mazkjhe", server.last("/api/check_dev").get("platform_mark"));
    }

    @Test
    public void plainDevicePasses() throws Exception {
        JSONObject result = checkResultSentToGame();
        assertFalse(result.getBoolean("mnq"));
        assertEquals(0, result.getInt("ruleCode"));
        // the host lacks sensors, camera and apps, so the server was asked and let it pass
        assertEquals("robolectric", server.last("/api/check_dev").get("hardware"));
    }

    @Test(timeout = 30000)
    public void commandOutputLongerThanAPipeIsReadWhole() {
        // seq prints 30000 lines, more than a pipe holds, so output that is not drained while the
        // process runs would stall it; the 30-second timeout makes such a hang fail the test.
        String out = CommandUtil.getSingleInstance().exec("seq 1 30000");
        assertEquals(30000, out.split("\n").length);
    }
}
