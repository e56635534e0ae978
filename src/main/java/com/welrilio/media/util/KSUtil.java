package com.welrilio.media.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.galratro.core.utils.KsUtil;
import com.welrilio.media.IMediaInterface;
import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;

/**
 * 快手媒体上报，交给核心模块的 KsUtil（TurboAgent）；注册与付费由核心流程（注册界面、UnionSDK.pay）上报
 */
public class KSUtil implements IMediaInterface {

    private MediaInfo mediaInfo;

    @Override
    public void init(Context context, MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void active(Context context) {
        KsUtil.init((Activity) context,
                mediaInfo.getApp_id_content(),
                mediaInfo.getApp_secret_key_content(),
                mediaInfo.getApp_ad_id());
        KsUtil.setActivate();
        Log.d("KSUtil", "active");
    }

    @Override
    public void register(String[] values) {

    }

    @Override
    public void login(String[] values) {

    }

    @Override
    public void payComplete(MediaPayInfo mediaPayInfo) {

    }

    @Override
    public void upgrade(int level) {

    }

    @Override
    public void createRole() {

    }

    @Override
    public void onResume(Activity activity) {
        KsUtil.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        KsUtil.onPause(activity);
    }

    @Override
    public void onExit() {

    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
