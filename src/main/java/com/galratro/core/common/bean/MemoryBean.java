/*
 * Plain holder for one system memory snapshot filled by MemoryInfo. The byte values are copied
 * unchanged, and lowMemory is the system's own flag rather than a comparison made here.
 */
package com.galratro.core.common.bean;

/**
 * 内存信息（字节）
 */
public class MemoryBean {

    /** 系统总内存 */
    private long totalMem;
    /** 系统可用内存 */
    private long availMem;
    /** 低内存阈值 */
    private long threshold;
    /** 是否处于低内存状态 */
    private boolean lowMemory;

    public long getTotalMem() {
        return totalMem;
    }

    public void setTotalMem(long totalMem) {
        this.totalMem = totalMem;
    }

    public long getAvailMem() {
        return availMem;
    }

    public void setAvailMem(long availMem) {
        this.availMem = availMem;
    }

    public long getThreshold() {
        return threshold;
    }

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }

    public boolean isLowMemory() {
        return lowMemory;
    }

    public void setLowMemory(boolean lowMemory) {
        this.lowMemory = lowMemory;
    }
}
