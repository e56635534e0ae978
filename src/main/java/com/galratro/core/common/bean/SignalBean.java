/*
 * Wi-Fi connection snapshot filled in by SignalInfo.getNetRssi; fields stay 0 or null when no
 * connection info could be read.
 */
package com.galratro.core.common.bean;

/**
 * Wi-Fi 信号信息
 */
public class SignalBean {

    /** 信号强度（dBm） */
    private int rssi;
    /** 信号等级 0-4 */
    private int level;
    /**
     * Network name as WifiInfo.getSSID returns it, which for UTF-8 names is wrapped in double
     * quotes.
     */
    private String ssid;
    private String bssid;
    /** 连接速度（Mbps） */
    private int linkSpeed;

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public int getLinkSpeed() {
        return linkSpeed;
    }

    public void setLinkSpeed(int linkSpeed) {
        this.linkSpeed = linkSpeed;
    }
}
