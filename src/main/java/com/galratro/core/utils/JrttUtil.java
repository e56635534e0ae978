/*
 * Forwards lifecycle, login, registration and purchase events to the AppLog/TeaAgent analytics
 * library; each method does nothing unless SdkInfo reports isJrttAid, so callers can call them
 * without checking first.
 */
package com.galratro.core.utils;

import android.app.Activity;
import android.content.Context;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.SdkInfo;

public class JrttUtil {

    public static void onResume(Activity activity) {
        if (SdkInfo.getInstance().isJrttAid()) {
            TeaAgent.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (SdkInfo.getInstance().isJrttAid()) {
            TeaAgent.onPause(activity);
        }
    }

    public static void setLogin(String uid) {
        if (SdkInfo.getInstance().isJrttAid()) {
            EventUtils.setLogin("account", true);
            // Ties the events that follow to the given uid.
            AppLog.setUserUniqueID(uid);
        }
    }

    public static void setRegister(Context context) {
        if (SdkInfo.getInstance().isJrttAid()) {
            EventUtils.setRegister("account", true);
        }
    }

    /**
     * Skips a null PayInfo; the pay type is turned into a string and the total charge is divided
     * by 100 before it is reported, e.g. 600 becomes 6.
     */
    public static void setPurchase(PayInfo info) {
        if (SdkInfo.getInstance().isJrttAid() && info != null) {
            EventUtils.setPurchase("游戏商品", info.getProduct_name(), info.getProduct_id(), info.getProduct_amount(), (info.getPay_type() + ""), info.getCurrency_code(), true, (info.getTotal_charge() / 100));
        }
    }
}
