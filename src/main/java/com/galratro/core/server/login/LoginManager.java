/*
 * Records which login page is currently showing the red-packet promotion, held through a weak
 * reference so this static field never keeps that page's Context alive.
 */
package com.galratro.core.server.login;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 登录页管理
 */
public class LoginManager {

    /** 当前展示红包活动的登录页 */
    private static WeakReference<Context> sActivityRedPackage;

    /**
     * 记录展示红包活动的登录页（红包快速注册页、综合登录页）
     */
    public static void setActivityRedPackage(Context context) {
        sActivityRedPackage = new WeakReference<Context>(context);
    }
}
