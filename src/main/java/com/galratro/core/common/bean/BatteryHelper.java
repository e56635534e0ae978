/*
 * Forwards a context to the inherited getBattery and returns its battery bean unchanged.
 */
package com.galratro.core.common.bean;

import android.content.Context;

public class BatteryHelper extends BatteryInfo {
    public static BatteryBean mobGetBattery(Context context) {
        return BatteryHelper.getBattery(context);
    }
}
