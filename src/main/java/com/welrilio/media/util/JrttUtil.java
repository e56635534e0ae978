/*
 * Forwards game events (purchase, register, login) and activity pause/resume to the AppLog
 * analytics library through the IMediaInterface contract. init only stores the MediaInfo. active
 * then builds the AppLog config from its app id and the value from getApp_secret_key_content,
 * starts AppLog, and sets the static isInit flag. The event methods report nothing until that flag
 * is set, so init must come before active, and active must come before events are counted.
 */
package com.welrilio.media.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.welrilio.media.IMediaInterface;
import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;

public class JrttUtil implements IMediaInterface {

    public static String oaid;

    /**
     * Static, so once any instance has run active, every instance's event methods report.
     */
    private static Boolean isInit = false;

    private MediaInfo mediaInfo;

    @Override
    public void payComplete(MediaPayInfo mediaPayInfo) {
        // A null pay info is dropped without reporting.
        if (isInit && mediaPayInfo != null) {
            // The total charge is divided by 100 before it is reported, and the pay type is sent
            // as its string form.
            GameReportHelper.onEventPurchase(
                    "游戏商品",
                    mediaPayInfo.getProduct_name(),
                    mediaPayInfo.getProduct_id(),
                    mediaPayInfo.getProduct_amount(), mediaPayInfo.getPay_type() + "",
                    "¥",
                    true,
                    mediaPayInfo.getTotal_charge() / 100
            );
        }
    }

    @Override
    public void register(String[] params) {
        if (isInit) {
            GameReportHelper.onEventRegister("normal",
                    true
            );
        }
    }

    @Override
    public void login(String[] params) {
        if (isInit) {
            GameReportHelper.onEventLogin(
                    "normal",
                    true
            );
        }
    }

    @Override
    public void onExit() {

    }

    @Override
    public void createRole() {

    }

    @Override
    public void upgrade(int roleLevel) {

    }

    @Override
    public void onPause(Activity activity) {
        AppLog.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        AppLog.onResume(activity);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void init(Context context, MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void active(Context context) {
        // mediaInfo is set only by init; calling active before init throws NullPointerException
        // here.
        InitConfig config = new InitConfig(
                mediaInfo.getApp_id_content(),
                mediaInfo.getApp_secret_key_content());
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        AppLog.init(context, config);

        Log.d("JrttUtil", "active");
        Log.d("JrttUtil", mediaInfo.getApp_id_content());
        // Set last, after AppLog.init returns, so the first active call enables reporting only
        // once AppLog has been initialized.
        isInit = true;
    }
}
