/*
 * Holds the integer codes for the app's process state: force-killed and normal.
 */
package com.galratro.core.status;

public class AppStatusConstant {
    /**
     * 程序意外退出状态
     */
    public final static int STATUS_FORCE_KILLED = -1;
    /**
     * 程序在前台和后台时状态，正常使用状态
     */
    public final static int STATUS_NORMAL = 2;

}
