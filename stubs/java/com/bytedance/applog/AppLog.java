/*
 * Stand-in for Bytedance AppLog (new SDK, com.bytedance.applog): not the real SDK. It reports nothing;
 * it keeps what it is told in the static fields below so a run and a test can see it.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {

    /** The config of the last init, or null. */
    public static volatile InitConfig config;
    /** Everything reported, in order ("init <aid> <channel>", "onResume", GameReportHelper events ...). */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    static void record(String event) {
        events.add(event);
        Log.d("AppLog", event);
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        record("init " + initConfig.aid + " " + initConfig.channel);
    }

    public static void onResume(Activity activity) {
        record("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        record("onPause " + activity.getClass().getSimpleName());
    }
}
