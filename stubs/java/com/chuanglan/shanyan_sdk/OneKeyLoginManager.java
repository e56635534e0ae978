/*
 * Stand-in for the Shanyan (Chuanglan) one-key login SDK (not the real SDK): no carrier, no auth page.
 * Init answers 1022 (success). Pre-fetch answers 1022 only when a carrier number is set
 * ({@link #carrierNumber}, by a test's own call: the host has no SIM on a carrier network), else 1023,
 * so the SDK falls back to its own login screen. openLoginAuth answers 1000 (page opened) and then 1000 with
 * {"token": ...}, as if the user tapped the one-key login button. The token stands for this device's
 * number; the stand-in back end accepts it at oauth_login (type "qphone"). Answers come on the main
 * thread, later, as the real SDK's do.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {

    /** This device's number on a carrier network; null: no SIM on a carrier network. */
    public static String carrierNumber;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appId, final InitListener listener) {
        handler.post(() -> listener.getInitStatus(1022, "{\"innerCode\":0,\"innerDesc\":\"初始化成功\"}"));
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        handler.post(() -> {
            if (carrierNumber != null) {
                listener.getPhoneInfoStatus(1022, "{\"innerCode\":0,\"innerDesc\":\"预取号成功\"}");
            } else {
                listener.getPhoneInfoStatus(1023, "{\"innerCode\":1,\"innerDesc\":\"预取号失败，无运营商网络\"}");
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    public void openLoginAuth(boolean finish, final OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        handler.post(() -> {
            openListener.getOpenLoginAuthStatus(1000, "{\"innerCode\":0,\"innerDesc\":\"拉起授权页成功\"}");
            loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"standin_shanyan_token_" + carrierNumber + "\"}");
        });
    }
}
