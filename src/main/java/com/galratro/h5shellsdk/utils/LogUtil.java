package com.galratro.h5shellsdk.utils;

/**
 * h5壳日志，交给核心模块的 LogUtil
 */
public class LogUtil {

    public static void d(String msg) {
        com.galratro.core.utils.LogUtil.d(msg);
    }

    public static void e(String msg) {
        com.galratro.core.utils.LogUtil.e(msg);
    }
}
