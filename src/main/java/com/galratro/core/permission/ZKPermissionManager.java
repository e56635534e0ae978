/*
 * Keeps one process-wide registry that maps a caller-chosen flag to a PermissionUtil built from a
 * context and a listener. createPermission has to run for a flag before getPermissiom can return
 * that flag's entry. A lookup for a flag that was never registered falls back to the entry stored
 * under "application".
 */
package com.galratro.core.permission;

import android.content.Context;

import com.welrilio.permission.AbsPermissionListener;
import com.welrilio.permission.PermissionUtil;

import java.util.HashMap;

/**
 * @description: 动态权限对象 管理类
 */
public class ZKPermissionManager {

    private static ZKPermissionManager manager;
    private Context context;
    /**
     * key ，动态调用接口的activity名称
     * value ，动态权限对象 PermissionUtil
     */
    private static HashMap<String, PermissionUtil> p_map = null;

    private ZKPermissionManager() {
    }


    public static ZKPermissionManager getSingleInstance() {

        if (manager == null) {
            synchronized (ZKPermissionManager.class) {
                if (manager == null) {
                    // p_map is created only here, together with the instance, so the instance
                    // methods that read it work only after getSingleInstance has run.
                    p_map = new HashMap<>();
                    manager = new ZKPermissionManager();
                }
            }
        }
        return manager;
    }

    public void createPermission(String flag, Context ctx, AbsPermissionListener listener) {
        if (listener == null) {
            // A null listener is replaced by one whose callbacks do nothing, so the builder always
            // receives a listener.
            listener = new AbsPermissionListener() {
                @Override
                public void onGrantedPermission(int requestCode, String permission) {
                }

                @Override
                public void onDeniedPermission(int requestCode, String permission) {
                }
            };
        }
        PermissionUtil permissionUtil = new PermissionUtil.Builder().with(ctx).setListener(listener).build();
        // Registering the same flag again replaces the earlier PermissionUtil.
        p_map.put(flag, permissionUtil);
    }

    /**
     * 根据activity类名取出对应的 permission对象
     */
    public PermissionUtil getPermissiom(String flag) {
        // Example: with only "application" registered, getPermissiom("Main") returns the
        // application entry. If "application" is absent too, the result is null.
        if (p_map.get(flag) == null) {
            return p_map.get("application");
        } else {
            return p_map.get(flag);
        }
    }
}
