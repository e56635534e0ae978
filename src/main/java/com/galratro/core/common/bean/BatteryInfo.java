/*
 * Reads a one-off battery snapshot: registering a null receiver for ACTION_BATTERY_CHANGED returns
 * the last sticky intent without listening for updates. getBattery copies the intent's extras into
 * a BatteryBean, converts the raw values and maps the integer codes to strings through three
 * switch helpers.
 */
package com.galratro.core.common.bean;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 电池信息：读取系统的粘性广播 ACTION_BATTERY_CHANGED
 */
public class BatteryInfo {

    protected static BatteryBean getBattery(Context context) {
        BatteryBean batteryBean = new BatteryBean();
        // With a null receiver nothing is registered, so nothing needs unregistering afterwards.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Without a sticky intent the bean is returned with all its defaults.
        if (intent == null) {
            return batteryBean;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the level to a percentage, so level 45 with scale 50 gives 45*100/50 = 90.
        // Integer division truncates, and a scale of zero or less keeps the raw level.
        batteryBean.setLevel(scale > 0 ? level * 100 / scale : level);
        batteryBean.setStatus(getStatus(intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)));
        batteryBean.setPlugState(getPlugState(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)));
        batteryBean.setHealth(getHealth(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)));
        batteryBean.setPresent(intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false));
        batteryBean.setTechnology(intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
        // The extra is in tenths of a degree, so 315 becomes 31.5.
        batteryBean.setTemperature(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f);
        batteryBean.setVoltage(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
        return batteryBean;
    }

    /**
     * Any code not listed, including BATTERY_STATUS_UNKNOWN, maps to "unknown".
     */
    private static String getStatus(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "discharging";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "not charging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "full";
            default:
                return "unknown";
        }
    }

    /**
     * 0 and any value other than the three listed plug types give "none".
     */
    private static String getPlugState(int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "ac";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "usb";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "wireless";
            default:
                return "none";
        }
    }

    /**
     * Any code not listed maps to "unknown".
     */
    private static String getHealth(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "overheat";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "dead";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "over voltage";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "cold";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return "failure";
            default:
                return "unknown";
        }
    }
}
