/*
 * Checks that starting the game activity reads the OAID from the device ID service and stores it
 * in the zkOaid preference. Robolectric is set to answer a bind to the DeviceidService component
 * with a stub whose getOaid returns a fixed value. The test then idles the main looper until the
 * preference is non-empty, failing after 10 seconds. A StandInServer is started once for the class
 * and its URL set as zk.server.
 */
package com.syteza.deviceidservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.dormezo.standin.StandInServer;
import com.galratro.core.utils.PreferenceUtil;
import com.lanrinex.nanobox.extra.WZJHOumeiUnityContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {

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

    @Test
    public void oaidFromDeviceServiceLandsInZkOaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device's OAID service, as the phone would answer it
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.syteza.deviceidservice", "com.syteza.deviceidservice.DeviceidService"),
                new IDeviceidInterfaceShadow.Stub() {
                    @Override
                    public String getOaid() {
                        return "oaid-5c1e9b";
                    }

                    @Override
                    public String getVaid() {
                        // An empty VAID and isSupported true leave the OAID as the only value the
                        // test checks.
                        return "";
                    }

                    @Override
                    public boolean isSupported() {
                        return true;
                    }
                });
        Robolectric.buildActivity(WZJHOumeiUnityContext.class).setup();
        long end = System.currentTimeMillis() + 10000;
        // The preference is read until it is neither null nor empty, since either means the OAID
        // has not been written yet.
        while (PreferenceUtil.getString(app, "zkOaid") == null || PreferenceUtil.getString(app, "zkOaid").isEmpty()) {
            // Failing inside the loop ends the wait with "no oaid" once the deadline passes
            // instead of looping forever.
            assertTrue("no oaid", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("oaid-5c1e9b", PreferenceUtil.getString(app, "zkOaid"));
    }
}
