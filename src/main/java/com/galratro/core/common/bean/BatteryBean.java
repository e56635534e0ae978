/*
 * Plain holder for one battery snapshot. BatteryInfo fills it and turns the system's integer codes
 * into the strings listed on the fields. A bean built when no battery broadcast is available keeps
 * default zero, false and null values.
 */
package com.galratro.core.common.bean;

/**
 * 电池信息
 */
public class BatteryBean {

    /** 电量百分比 */
    private int level;
    /** 充电状态：charging / discharging / not charging / full / unknown */
    private String status;
    /** 充电方式：ac / usb / wireless / none */
    private String plugState;
    /** 健康状态：good / overheat / dead / over voltage / cold / failure / unknown */
    private String health;
    /** 是否有电池 */
    private boolean present;
    /** 电池技术 */
    private String technology;
    /** 温度（摄氏度） */
    private float temperature;
    /** 电压（毫伏） */
    private int voltage;

    /**
     * Percentage already scaled by BatteryInfo; a raw level of 45 on a scale of 50 is stored as
     * 90.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlugState() {
        return plugState;
    }

    public void setPlugState(String plugState) {
        this.plugState = plugState;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public String getTechnology() {
        return technology;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    /**
     * Degrees Celsius; BatteryInfo divides the tenths reported by the system by 10.
     */
    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    /**
     * Millivolts as reported, with no conversion.
     */
    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }
}
