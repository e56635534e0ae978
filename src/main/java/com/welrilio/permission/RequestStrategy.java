package com.welrilio.permission;

/**
 * 权限申请策略
 */
public enum RequestStrategy {
    /** 申请一次，结果交给监听 */
    NORMAL,
    /** 不放行：用户拒绝（且未勾选"不再询问"）后再次申请，直到授予 */
    NEVERPASS
}
