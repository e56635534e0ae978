/*
 * Looks up resource ids by name and type in the context's own package. Each public method fixes
 * the type ("id", "layout", "string" and so on) and passes it to getIdentifier, which returns 0
 * when no such resource exists.
 */
package com.galratro.core.res;

import android.content.Context;

/**
 * 按名称查找资源 id（资源不在 R 中，运行时按名称解析）
 */
public final class UIManager {

    private UIManager() {
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Example: getLayout(context, "x") calls getIdentifier("x", "layout", packageName);
        // callers need to treat a result of 0 as not found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDimen(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }
}
