/*
 * Stand-in for Kuaishou TurboAgent (com.kwai.monitor.log): not the real SDK. It reports nothing; it
 * keeps what it is told in the static fields below so a run and a test can see it.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TurboAgent {

    /** The config of the last init, or null. */
    public static volatile TurboConfig config;
    /** Everything reported, in order ("init <appId> <appName> <channel>", "active", "register", "pay 6.0" ...). */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    private static void record(String event) {
        events.add(event);
        Log.d("TurboAgent", event);
    }

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        record("init " + turboConfig.appId + " " + turboConfig.appName + " " + turboConfig.appChannel);
    }

    public static void onAppActive() {
        record("active");
    }

    public static void onRegister() {
        record("register");
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause " + activity.getClass().getSimpleName());
    }

    public static void onPay(double money) {
        record("pay " + money);
    }
}
