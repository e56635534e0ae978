package com.galratro.h5shellsdk.utils;

/**
 * h5壳日志：与核心模块的 LogUtil 相同
 */
public class LogUtil extends com.galratro.core.utils.LogUtil {
}
