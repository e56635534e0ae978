/*
 * Looks up resource values by name at runtime.
 */
package com.zk.chameleon.channel.res;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class UIManager {

    /**
     * 获取颜色值
     */
    public static int getColor(Context context, String name) {
        // An unknown name gives id 0, and getColor then throws Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return context.getResources().getColor(id);
    }
}
