/*
 * Adds typed reads and writes to the private preferences file named by the inherited USER
 * constant.
 */
package com.galratro.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置，文件 "user"：与 {@link com.welrilio.media.util.common.PreferenceUtil} 相同，另加 long 与默认 true 的读取
 */
public class PreferenceUtil extends com.welrilio.media.util.common.PreferenceUtil {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(USER, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanDefaultTrue(Context context, String name) {
        // A key never written reads as true here, unlike the usual false default.
        return preferences(context).getBoolean(name, true);
    }

    public static long getLong(Context context, String name) {
        // A key never written reads as 0.
        return preferences(context).getLong(name, 0);
    }

    public static void putLong(Context context, String name, long value) {
        // commit writes synchronously and blocks the calling thread until the value is saved.
        preferences(context).edit().putLong(name, value).commit();
    }
}
