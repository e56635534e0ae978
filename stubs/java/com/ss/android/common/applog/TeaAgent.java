/*
 * Stand-in for Bytedance's old AppLog SDK (TeaAgent): not the real SDK. It reports nothing; the calls
 * it gets go to AppLog.events so a run and a test can see them.
 */
package com.ss.android.common.applog;

import android.app.Activity;

public class TeaAgent {

    public static void onResume(Activity activity) {
        AppLog.record("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        AppLog.record("onPause " + activity.getClass().getSimpleName());
    }
}
