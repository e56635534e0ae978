/*
 * Three entry points, each taking a Context: open the main screen with account data, start a
 * payment with the logged-in user, order data and a URL, and show the exit screen.
 */
package com.galratro.core.interfaces;

import android.content.Context;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;

/**
 * 界面模块（com.sdk.invoke.InvokeUi）实现，核心模块通过反射调用
 */
public interface IReflex {

    void invokeMain(Context context, UserInfo userInfo);

    void invokePay(Context context, UnionUserInfo userInfo, PayInfo data, String url);

    void invokeExit(Context context);
}
