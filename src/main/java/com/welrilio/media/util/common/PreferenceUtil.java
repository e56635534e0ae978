/*
 * Static helpers over one private SharedPreferences file named "user", which AutoSwitchView also
 * opens for its auto-login key. The file handle is cached in a static field on first use, so later
 * calls reuse it whatever context they pass. Scalar writes use commit, which writes synchronously;
 * the set write uses apply.
 */
package com.welrilio.media.util.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

public class PreferenceUtil {
    public static final String USER = "user";
    private static SharedPreferences sharedPreferences;

    private static SharedPreferences getSharedPreferences(Context context) {
        // The first context passed decides the cached instance; contexts passed later are ignored.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    public static void putString(Context context, String name, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(name, value);
        // commit blocks until the write finishes and returns a success flag, which is ignored
        // here.
        editor.commit();
    }

    public static void putInt(Context context, String name, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(name, value);
        editor.commit();
    }

    public static void putBoolean(Context context, String name, boolean value) {

        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(name, value);
        editor.commit();
    }

    public static String getString(Context context, String name) {
        sharedPreferences = getSharedPreferences(context);
        // Missing keys give "", 0 or false from these getters, so a stored empty or zero value
        // can't be told apart from an absent one.
        return sharedPreferences.getString(name, "");
    }

    public static int getInt(Context context, String name) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(name, 0);
    }

    public static boolean getBoolean(Context context, String name) {
        sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(name, false);
    }

    public static Set<String> getSet(Context context,
                                     String name) {
        sharedPreferences = getSharedPreferences(context);
        // Unlike the scalar getters, a missing set gives null.
        return sharedPreferences.getStringSet(name, null);
    }

    /**
     * Adds or removes one value in a stored string set. Example: with {"a","b"} stored,
     * putSet(ctx, name, "c", true) writes {"a","b","c"}, and putSet(ctx, name, "a", false) then
     * writes {"b","c"}. Adding a duplicate leaves the set unchanged but still writes it.
     */
    public static void putSet(Context context, String name, String value, Boolean isAdd) {
        sharedPreferences = getSharedPreferences(context);
        Set<String> rememberValue = sharedPreferences.getStringSet(name, null);
        // the stored set must not be modified in place, work on a copy
        if (rememberValue != null) {
            rememberValue = new LinkedHashSet<String>(rememberValue);
        }
        if (isAdd) {
            if (rememberValue != null) {
                rememberValue.add(value);
            } else {
                rememberValue = new LinkedHashSet<String>();
                rememberValue.add(value);
            }
        } else {
            if (rememberValue == null) {
                // Removing from an absent set writes nothing, so no empty set is created.
                return;
            } else {
                rememberValue.remove(value);
            }
        }
        SharedPreferences.Editor edit = getEditor(context);
        edit.putStringSet(name, rememberValue);
        // apply queues the write in the background and returns at once, unlike the commit used by
        // the scalar setters.
        edit.apply();
    }
}
