/*
 * Keeps named PermissionUtil instances, one per caller-chosen flag, behind a lazily built
 * singleton. The first getSingleInstance call creates both the shared map and the instance under a
 * class lock. Both createPermission overloads build a PermissionUtil for the context and listener
 * and store it under the flag. The three-argument overload also fixes the NEVERPASS strategy and
 * registers the same flag with the core library's own permission manager. getPermissiom looks up a
 * stored instance by flag.
 */
package com.zk.chameleon.channel;

import android.content.Context;

import com.welrilio.permission.AbsPermissionListener;
import com.welrilio.permission.PermissionUtil;
import com.welrilio.permission.RequestStrategy;

import java.util.HashMap;

public class ZKPermissionManager {

    private static ZKPermissionManager manager = null;
    private Context context;
    /**
     * Static, and created only inside getSingleInstance, so it exists before any instance method
     * can be called.
     */
    private static  HashMap<String, PermissionUtil> p_map;

    private ZKPermissionManager() {

    }

    public static ZKPermissionManager getSingleInstance() {
        if (manager == null) {
            synchronized (ZKPermissionManager.class) {
                if (manager == null) {
                    p_map = new HashMap<>();
                    manager = new ZKPermissionManager();
                }
            }
        }
        return manager;
    }

    public void createPermission(String flag , Context ctx, AbsPermissionListener listener ) {
        PermissionUtil p = new PermissionUtil
                    .Builder()
                    .strategy(RequestStrategy.NEVERPASS)
                    .with(ctx)
                    .setListener(listener)
                    .build();
        // A flag that is already present is overwritten, and the earlier PermissionUtil is
        // dropped.
        p_map.put(flag,p);
        try {
            // Failures in the core registration are only printed. The local entry stored above
            // stays in place either way.
            com.galratro.core.permission.ZKPermissionManager.getSingleInstance().createPermission(flag,ctx,listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void createPermission(String flag , Context ctx, AbsPermissionListener listener, RequestStrategy strategy) {
        PermissionUtil p = new PermissionUtil
                .Builder()
                .strategy(strategy)
                .with(ctx)
                .setListener(listener)
                .build();
        p_map.put(flag,p);

    }


    public PermissionUtil getPermissiom(String flag) {
        // Returns null for a flag that was never created.
        return p_map.get(flag);
    }


}
