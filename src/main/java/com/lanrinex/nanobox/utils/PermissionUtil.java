/*
 * Checks a list of permissions against the activity and trims the list in place to those still not
 * granted, returning true only when none were missing.
 */
package com.lanrinex.nanobox.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.LinkedList;

public class PermissionUtil {

    public static boolean checkPermissionAllGranted(Activity context, LinkedList<String> permission) {
        Iterator<String> iterator = permission.iterator();
        boolean result = true;
        while (iterator.hasNext()) {
            String per = iterator.next();
            // The loop never stops early, so every granted entry is removed; an empty list returns
            // true.
            if (context.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                result = false;
            } else {
                // 已授予的权限从列表中移除，只留下未授予的
                iterator.remove();
            }
        }
        return result;
    }
}
