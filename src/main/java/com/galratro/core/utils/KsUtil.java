/*
 * Wraps the TurboAgent reporting SDK: init must run first, because it sets the shared static
 * isInit flag that every other method checks, so activation, register, page and pay reports do
 * nothing until then.
 */
package com.galratro.core.utils;

import android.app.Activity;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.galratro.core.common.bean.SdkInfo;

public class KsUtil {

    /**
     * Becomes true only after TurboAgent.init returns, so an init that throws leaves reporting
     * disabled.
     */
    private static Boolean isInit = false;

    public static void init(final Activity activity, final String appID, final String appName, final String appChannel) {
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(activity)
                .setAppId(appID) //设置app_id
                .setAppName(appName) // 设置app_name
                .setAppChannel(appChannel) // 设置app_channel
                .setEnableDebug(SdkInfo.getInstance().isDebugEnable()) // 是否打印SDK debug信息
                .setOAIDProxy(new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        return PreferenceUtil.getString(activity, "zkOaid");
                    }
                }).build());
        isInit = true;
    }

    public static void setActivate() {
        if (isInit) {
            TurboAgent.onAppActive();
        }
    }

    public static void setRegister() {
        if (isInit) {
            TurboAgent.onRegister();
        }
    }

    public static void onResume(Activity activity) {
        if (isInit) {
            TurboAgent.onPageResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (isInit) {
            TurboAgent.onPagePause(activity);
        }
    }

    public static void setPurchase(Double money) {
        if (isInit) {
            TurboAgent.onPay(money);
        }
    }

}
