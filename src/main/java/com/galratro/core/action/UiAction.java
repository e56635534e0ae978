/*
 * Opens screens of the UI module by reflection: every call loads com.sdk.invoke.InvokeUi by name
 * and creates a fresh instance. Three calls cast it to IReflex and call it directly. The rest look
 * up a public method by name and exact parameter types, so renaming a method or changing a
 * parameter type there fails only at run time. Failures surface as IllegalStateException.
 */
package com.galratro.core.action;

import android.content.Context;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.IReflex;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.LogUtil;

/**
 * 核心模块到界面模块（com.sdk.invoke.InvokeUi）的调用，经反射
 */
public class UiAction {

    private static final String UI_CLASS = "com.sdk.invoke.InvokeUi";

    private Object ui() {
        try {
            // Needs a public no-argument constructor. A missing class or any construction error
            // becomes an IllegalStateException with the cause attached.
            return Class.forName(UI_CLASS).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("界面模块不可用: " + UI_CLASS, e);
        }
    }

    private void invoke(String method, Class<?>[] types, Object... args) {
        try {
            Object ui = ui();
            // getMethod matches the declared types exactly, so Boolean.class will not find a
            // method taking a primitive boolean. An exception thrown inside the target arrives
            // wrapped in an InvocationTargetException and is also logged and rethrown.
            ui.getClass().getMethod(method, types).invoke(ui, args);
        } catch (ReflectiveOperationException e) {
            LogUtil.e("UiAction " + method + " " + e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * Uses a cast rather than reflection, so the loaded class must implement IReflex or this
     * throws ClassCastException.
     */
    public void invokeMain(Context context, UserInfo userInfo) {
        ((IReflex) ui()).invokeMain(context, userInfo);
    }

    public void invokePay(Context context, UnionUserInfo userInfo, PayInfo payInfo, String url) {
        ((IReflex) ui()).invokePay(context, userInfo, payInfo, url);
    }

    public void invokeExit(Context context) {
        ((IReflex) ui()).invokeExit(context);
    }

    public void invokeFristProtocol(Context context, UnionCallBack unionCallBack) {
        invoke("invokeFristProtocol", new Class[]{Context.class, UnionCallBack.class}, context, unionCallBack);
    }

    public void invokePhoneLoginActivity(Context context, boolean isMain) {
        // isMain is autoboxed to Boolean to match the declared type array.
        invoke("invokePhoneLogin", new Class[]{Context.class, Boolean.class}, context, isMain);
    }

    public void invokeLoginActivityUI(Context context) {
        invoke("invokeLoginActivity", new Class[]{Context.class}, context);
    }

    public void invokeBindPhoneUI(Context context, String token, String uid) {
        invoke("invokeBindPhoneUI", new Class[]{Context.class, String.class, String.class}, context, token, uid);
    }

    public void invokeBindPhoneUIFromPay(Context context, String token, String uid) {
        invoke("invokeBindPhoneOnlyFromPay", new Class[]{Context.class, String.class, String.class}, context, token, uid);
    }

    public void invokeCertifyUI(Context context, String token, String uid, UnionCallBack resultCall) {
        // The fourth and fifth parameters are filled with the fixed values "无" and "".
        invoke("invokeCertifyUI", new Class[]{Context.class, String.class, String.class, String.class, String.class, UnionCallBack.class},
                context, token, uid, "无", "", resultCall);
    }

    public void invokeAntiAddictionDialog(Context context) {
        invoke("invokeAntiAddictionDialog", new Class[]{Context.class}, context);
    }

    public void invokePayRedirect(Context context, String h5PayUrl) {
        invoke("invokePayRedirect", new Class[]{Context.class, String.class}, context, h5PayUrl);
    }

    public void invokeHistoryUI(Context context) {
        invoke("invokeHistoryUI", new Class[]{Context.class}, context);
    }

    public void invokeCommonWebview(Context context, String activityType) {
        invoke("invokeCommonWebview", new Class[]{Context.class, String.class}, context, activityType);
    }

    public void invokeResetPwdUI(Context context) {
        invoke("invokeResetPwdTip", new Class[]{Context.class}, context);
    }
}
