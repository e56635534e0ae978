/*
 * Reads the current Wi-Fi connection through WifiManager and copies its values into a new
 * SignalBean. When there is no WifiManager or no connection info, the returned bean is left empty
 * rather than null.
 */
package com.galratro.core.common.bean;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 信号信息：读取当前 Wi-Fi 连接的 RSSI
 */
public class SignalInfo {

    protected static SignalBean getNetRssi(Context context) {
        SignalBean signalBean = new SignalBean();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Looks up the service from the application context; a null service or null connection
        // info both lead to the early return below.
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return signalBean;
        }
        signalBean.setRssi(wifiInfo.getRssi());
        // calculateSignalLevel with 5 levels maps the RSSI to a level from 0 to 4.
        signalBean.setLevel(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5));
        signalBean.setSsid(wifiInfo.getSSID());
        signalBean.setBssid(wifiInfo.getBSSID());
        signalBean.setLinkSpeed(wifiInfo.getLinkSpeed());
        return signalBean;
    }
}
