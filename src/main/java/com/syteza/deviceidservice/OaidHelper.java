package com.syteza.deviceidservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.PreferenceUtil;

/**
 * OAID：绑定设备的 deviceidservice，经 {@link IDeviceidInterfaceShadow} 取得后存入偏好 zkOaid
 * （上报接口与快手归因读取它）。设备没有该服务时不写入。
 */
public class OaidHelper {

    public static final String PREF_OAID = "zkOaid";
    private static final String SERVICE_PACKAGE = "com.syteza.deviceidservice";
    private static final String SERVICE_CLASS = "com.syteza.deviceidservice.DeviceidService";

    public static void fetchOaid(Context context) {
        final Context appContext = context.getApplicationContext();
        Intent intent = new Intent();
        intent.setClassName(SERVICE_PACKAGE, SERVICE_CLASS);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    IDeviceidInterfaceShadow deviceid = IDeviceidInterfaceShadow.Stub.asInterface(service);
                    if (deviceid != null && deviceid.isSupported()) {
                        String oaid = deviceid.getOaid();
                        if (!TextUtils.isEmpty(oaid)) {
                            PreferenceUtil.putString(appContext, PREF_OAID, oaid);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("get oaid failed: " + e);
                } finally {
                    appContext.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            if (!appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                LogUtil.d("deviceidservice not found, no oaid");
                appContext.unbindService(connection);
            }
        } catch (SecurityException e) {
            LogUtil.e("bind deviceidservice failed: " + e);
        }
    }
}
