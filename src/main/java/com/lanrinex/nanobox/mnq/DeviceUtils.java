/*
 * Static probes that collect device traits for the emulator check. They return system properties
 * in lowercase, sensor and hardware features as counts or 1/0 flags, and the third-party package
 * count and cgroup text from shell commands. They also return system identifiers. Most string
 * getters return "" instead of null, so callers can call contains and equals directly.
 */
package com.lanrinex.nanobox.mnq;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

public class DeviceUtils {
    public static String getProperty(String key) {

        // May return null when the property lookup fails; the callers below turn that into "".
        return CommandUtil.getSingleInstance().getProperty(key);
    }

    public static String getBaseBand() {
        String baseBand = getProperty("gsm.version.baseband");
        // Null or empty becomes "", and anything else is lowercased. The other property getters
        // follow the same pattern.
        return TextUtils.isEmpty(baseBand) ? "" : baseBand.toLowerCase();
    }

    public static String getBoard() {
        String board = getProperty("ro.product.board");
        return TextUtils.isEmpty(board) ? "" : board.toLowerCase();
    }

    public static String getFlavor() {
        String flavor = getProperty("ro.build.flavor");
        return TextUtils.isEmpty(flavor) ? "" : flavor.toLowerCase();
    }

    public static String getHardware() {
        String hardware = getProperty("ro.hardware");
        return TextUtils.isEmpty(hardware) ? "" : hardware.toLowerCase();
    }

    /**
     * Returns "" when the telephony lookup throws or yields an empty id. The exception is only
     * printed.
     */
    public static String getIMEI(Context context) {
        String IMEI = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(IMEI)) {
                IMEI = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IMEI;
    }

    public static String getManufacturer() {
        String manufacturer = getProperty("ro.product.manufacturer");
        return TextUtils.isEmpty(manufacturer) ? "" : manufacturer.toLowerCase();
    }

    public static String getModel() {
        String model = getProperty("ro.product.model");
        return TextUtils.isEmpty(model) ? "" : model.toLowerCase();
    }

    public static String getPlatform() {
        String platform = getProperty("ro.board.platform");
        return TextUtils.isEmpty(platform) ? "" : platform.toLowerCase();
    }

    /**
     * Reads the current process's cgroup file through the shell and joins its lines with spaces.
     * Returns "" when the command failed or printed nothing.
     */
    public static String getProGroupInfo() {
        String groupInfo = CommandUtil.getSingleInstance().exec("cat /proc/self/cgroup");
        if (!TextUtils.isEmpty(groupInfo)) {
            groupInfo = groupInfo.replace("\n", " ");
        }
        return TextUtils.isEmpty(groupInfo) ? "" : groupInfo;
    }

    /**
     * Joins every sensor name with ", ", leaving a trailing separator. An empty list gives "".
     */
    public static String getSensorInfo(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        StringBuilder sensorInfo = new StringBuilder();
        for (Sensor sensor : sensors) {
            sensorInfo.append(sensor.getName()).append(", ");
        }
        return sensorInfo.toString();
    }

    public static int getSensorNum(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        return sensors.size();
    }

    /**
     * Counts the "package:" prefixes in the command output. Example: splitting
     * "package:a\npackage:b\n" gives ["", "a\n", "b\n"], length 3, minus 1, so 2. Null or empty
     * output gives 0.
     */
    public static int getUserAppNum() {
        String cmd = "pm list package -3";
        String userApps = CommandUtil.getSingleInstance().exec(cmd);
        return TextUtils.isEmpty(userApps) ? 0 : userApps.split("package:").length - 1;
    }

    /**
     * Returns 1 when a default light sensor exists and 0 otherwise. The support methods use the
     * same 1/0 encoding, which matches the == 0 tests in CheckMnqTask.
     */
    public static int hasLightSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        return lightSensor == null ? 0 : 1;
    }

    public static int supportBluetooth(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH) ? 1 : 0;
    }

    public static int supportCamera(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) ? 1 : 0;
    }

    public static int supportCameraFlash(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) ? 1 : 0;
    }

    /**
     * Returns "" when the ANDROID_ID setting is null or empty.
     */
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "" : id;
    }

    public static int getAndroidApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns "" when the release string is empty.
     */
    public static String getAndroidSysVer() {
        String androidSysVer = Build.VERSION.RELEASE;
        return TextUtils.isEmpty(androidSysVer) ? "" : androidSysVer;
    }




}
