/*
 * Stand-in for Bytedance's old AppLog SDK (com.ss.android.common.applog.AppLog): not the real SDK.
 * It keeps what it is told in the static fields below so a run and a test can see it.
 */
package com.ss.android.common.applog;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {

    /** The user id last set, or null. */
    public static volatile String userUniqueID;
    /** Everything reported through TeaAgent, AppLog and EventUtils, in order. */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void record(String event) {
        events.add(event);
        Log.d("TeaAgent", event);
    }

    public static void setUserUniqueID(String id) {
        userUniqueID = id;
        record("userUniqueID " + id);
    }
}
