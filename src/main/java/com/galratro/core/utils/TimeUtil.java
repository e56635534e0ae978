package com.galratro.core.utils;

/**
 * 时间
 */
public class TimeUtil {

    /** 当前 unix 时间（秒） */
    public static String unixTimeString() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
