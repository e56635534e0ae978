/*
 * Reads the permissions this app requests from its package info, and filters a permission array
 * down to a fixed set of 24 platform permissions. getPermissions may return null, while
 * getDangerousPers needs a non-null array, so a null result must be checked before being passed
 * along.
 */
package com.lanrinex.nanobox.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * app权限工具类，用于判断权限是否为危险权限
 */
public final class PermissionsUtil {

    /**
     * Matches by exact string equality, keeps input order and duplicates, and returns an empty
     * array when nothing matches; a null array or null element throws NullPointerException.
     */
    public static String[] getDangerousPers(String[] perms){
        List<String> result = new ArrayList<String>();
        for(String per: perms){
            if(per.equals(Manifest.permission.READ_CALENDAR)||
                    per.equals(Manifest.permission.WRITE_CALENDAR)||
                    per.equals(Manifest.permission.CAMERA)||
                    per.equals(Manifest.permission.READ_CONTACTS)||
                    per.equals(Manifest.permission.WRITE_CONTACTS)||
                    per.equals(Manifest.permission.GET_ACCOUNTS)||
                    per.equals(Manifest.permission.ACCESS_FINE_LOCATION)||
                    per.equals(Manifest.permission.ACCESS_COARSE_LOCATION)||
                    per.equals(Manifest.permission.RECORD_AUDIO)||
                    per.equals(Manifest.permission.READ_PHONE_STATE)||
                    per.equals(Manifest.permission.CALL_PHONE)||
                    per.equals(Manifest.permission.READ_CALL_LOG)||
                    per.equals(Manifest.permission.WRITE_CALL_LOG)||
                    per.equals(Manifest.permission.ADD_VOICEMAIL)||
                    per.equals(Manifest.permission.USE_SIP)||
                    per.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)||
                    per.equals(Manifest.permission.BODY_SENSORS)||
                    per.equals(Manifest.permission.SEND_SMS)||
                    per.equals(Manifest.permission.RECEIVE_SMS)||
                    per.equals(Manifest.permission.READ_SMS)||
                    per.equals(Manifest.permission.RECEIVE_WAP_PUSH)||
                    per.equals(Manifest.permission.RECEIVE_MMS)||
                    per.equals(Manifest.permission.READ_EXTERNAL_STORAGE)||
                    per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                result.add(per);
            }
        }
        // Sizing the array to the list lets toArray fill it directly instead of allocating
        // another.
        String[] resultArr = new String[result.size()];
        return result.toArray(resultArr);
    }

    public static String[] getPermissions(Context context) {
        String[] perms = null;
        try {
            PackageManager manager = context.getPackageManager();
            // The first lookup only supplies the package name; requestedPermissions is filled only
            // when GET_PERMISSIONS is passed, hence the second query.
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            String packageName = packageInfo.packageName;
            packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // Null when the app requests no permissions, and left null when the package lookup
            // throws.
            perms = packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return perms;
    }
}
