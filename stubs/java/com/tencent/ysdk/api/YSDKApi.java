/*
 * Stand-in for Tencent YSDK's YSDKApi (not the real YSDK): a plain sign-in and billing stand-in. Lifecycle
 * calls are only recorded. A login on QQ or WeChat is answered (on the main thread) with that platform's
 * fixed open id and a fresh token; every payment is answered unpaid. Whether this is a YYB (应用宝) device
 * is the field yybDevice, which a test sets; default: not one.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class YSDKApi {

    /** The calls received, in order: "onCreate", "handleIntent", "login", "logout", "recharge", "onResume"... */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    /** Stand-in only: whether the game runs on a YYB (应用宝) device. Default: not one. */
    public static volatile boolean yybDevice = false;

    private static UserListener userListener;

    public static void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public static void handleIntent(Intent intent) {
        calls.add("handleIntent");
    }

    public static boolean isYYBDevice() {
        return yybDevice;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void login(ePlatform platform) {
        calls.add("login");
        final UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = platform;
        ret.open_id = "standin_" + platform.name().toLowerCase() + "_openid_0001";
        ret.access_token = UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                userListener.OnLoginNotify(ret);
            }
        });
    }

    public static void logout() {
        calls.add("logout");
    }

    /** Answers unpaid: the stand-in takes no money. */
    public static void recharge(String zoneId, String saveValue, String ysdkExt, final PayListener listener) {
        calls.add("recharge");
        final PayRet ret = new PayRet();
        ret.payState = PayRet.PAYSTATE_PAYERROR;
        ret.msg = "未支付";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void onStop(Activity activity) {
        calls.add("onStop");
    }

    public static void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public static void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }
}
