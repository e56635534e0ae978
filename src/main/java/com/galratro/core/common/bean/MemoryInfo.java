/*
 * Takes one memory snapshot: getMemoryInfo fills a fresh ActivityManager.MemoryInfo, and its four
 * values are copied into a new MemoryBean. The context must be able to return the activity
 * service.
 */
package com.galratro.core.common.bean;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存信息：读取 ActivityManager.MemoryInfo
 */
public class MemoryInfo {

    protected static MemoryBean memoryInfo(Context context) {
        MemoryBean memoryBean = new MemoryBean();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        memoryBean.setTotalMem(info.totalMem);
        memoryBean.setAvailMem(info.availMem);
        memoryBean.setThreshold(info.threshold);
        memoryBean.setLowMemory(info.lowMemory);
        return memoryBean;
    }
}
