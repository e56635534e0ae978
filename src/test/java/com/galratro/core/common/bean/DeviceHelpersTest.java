/*
 * Feeds platform values through Robolectric shadows and checks what the battery, memory and Wi-Fi
 * helpers put in their beans. Each helper reads the state the test installed just before it.
 */
package com.galratro.core.common.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    @Test
    public void beansCarryWhatThePlatformReports() {
        Application app = RuntimeEnvironment.getApplication();

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 4120);
        // Sent sticky so the battery state is still there when BatteryHelper reads it, with no
        // live broadcast needed.
        app.sendStickyBroadcast(battery);
        BatteryBean batteryBean = BatteryHelper.mobGetBattery(app);
        // Level 30 on a scale of 50 is expected as 30 * 100 / 50 = 60, a percentage.
        assertEquals(60, batteryBean.getLevel());
        assertEquals("charging", batteryBean.getStatus());
        assertEquals("usb", batteryBean.getPlugState());
        // Temperature is reported in tenths of a degree, so 315 is expected as 31.5.
        assertEquals(31.5f, batteryBean.getTemperature(), 0.001f);
        assertEquals(4120, batteryBean.getVoltage());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB of total memory, and the 1L << 30 below is 1 GiB available.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        memory.lowMemory = true;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        MemoryBean memoryBean = MemoryHelper.getMemoryInfo(app);
        assertEquals(4L << 30, memoryBean.getTotalMem());
        assertEquals(1L << 30, memoryBean.getAvailMem());
        assertTrue(memoryBean.isLowMemory());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-60);
        shadowOf(wifi).setLinkSpeed(72);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        SignalBean signalBean = SignalHelper.mobGetNetRssi(app);
        assertEquals(-60, signalBean.getRssi());
        // The expected level comes from the platform's own calculateSignalLevel for -60 dBm with 5
        // levels, not from a fixed number.
        assertEquals(WifiManager.calculateSignalLevel(-60, 5), signalBean.getLevel());
        assertEquals(72, signalBean.getLinkSpeed());
    }
}
