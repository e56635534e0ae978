/*
 * Singleton that collects device identifiers and app details. init must be called with an activity
 * first, because most methods read the stored context. getUUIDDRM computes a device id once and
 * caches it. getExtraData bundles that id with the OS, model, brand, IMEI, Android id and app
 * version into a map.
 */
package com.galratro.core.common.bean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galratro.core.utils.EncryptUtil;
import com.galratro.core.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfo {

    private static final DeviceInfo sInstance = new DeviceInfo();
    /**
     * Scheme UUID passed to MediaDrm.
     */
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /**
     * Holds the application context rather than the activity.
     */
    private Context context;
    private String uuid;

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    /** 设备 id：Widevine 设备唯一 id 的 md5，取不到时用本地保存的随机 id */
    public String getUUIDDRM() {
        // Cached after the first call, whichever path produced the id.
        if (uuid != null) {
            return uuid;
        }
        MediaDrm drm = null;
        try {
            drm = new MediaDrm(WIDEVINE_UUID);
            // The raw id bytes become a string with one char per byte via ISO-8859-1, and that
            // string is hashed with md5.
            uuid = EncryptUtil.md5(new String(drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID), "ISO-8859-1"));
        } catch (Throwable e) {
            // On any failure, including missing DRM support, the id stored under "zk_uuid" is
            // used. When that is empty, a new random UUID is made and stored so later launches
            // reuse it. Without a context, the random id is only cached in memory.
            uuid = context == null ? "" : PreferenceUtil.getString(context, "zk_uuid");
            if (uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString();
                if (context != null) {
                    PreferenceUtil.putString(context, "zk_uuid", uuid);
                }
            }
        } finally {
            if (drm != null) {
                // Releases the DRM object whether or not reading the id succeeded.
                drm.close();
            }
        }
        return uuid;
    }

    public String getIMEI() {
        try {
            // Any failure, such as a denied permission or a missing init, returns "unknow".
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable e) {
            return "unknow";
        }
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo();
        // Returns 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    /** 安装时间（毫秒） */
    public long getPackageTime() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.firstInstallTime;
    }

    public Object getExtraData() {
        Map<String, Object> data = new HashMap<>();
        data.put("client_id", getUUIDDRM());
        data.put("os", "android");
        data.put("os_version", getSystemVersion());
        data.put("model", Build.MODEL);
        data.put("brand", Build.BRAND);
        data.put("imei", getIMEI());
        data.put("android_id", context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        data.put("app_version", getVersionCode());
        return data;
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
