/* Stand-in for Bytedance's old AppLog SDK (EventUtils): not the real SDK; the events go to applog.AppLog.events. */
package com.ss.android.common.lib;

import com.ss.android.common.applog.AppLog;

public class EventUtils {

    public static void setRegister(String method, boolean isSuccess) {
        AppLog.record("register " + method + " " + isSuccess);
    }

    public static void setLogin(String method, boolean isSuccess) {
        AppLog.record("login " + method + " " + isSuccess);
    }

    public static void setPurchase(String type, String name, String id, int num, String channel,
                                   String currency, boolean isSuccess, int amount) {
        AppLog.record("purchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
                + currency + " " + isSuccess + " " + amount);
    }
}
