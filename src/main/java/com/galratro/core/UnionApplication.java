/*
 * Application entry that, at process start, registers the activity watcher and then creates and
 * registers the static IWXAPI. It uses the app id read from the manifest meta-data "ZK_WX_APPID",
 * and other code reaches the API through getAPI.
 */
package com.galratro.core;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galratro.core.utils.UiUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 应用入口：持有微信 IWXAPI（app id 取自 manifest meta-data ZK_WX_APPID）
 */
public class UnionApplication extends Application {

    private static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        UiUtil.registerActivityWatcher(this);
        String wxAppId = "";
        try {
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.get("ZK_WX_APPID") != null) {
                // String.valueOf keeps the value usable when the meta-data is stored as a number
                // rather than a string.
                wxAppId = String.valueOf(meta.get("ZK_WX_APPID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the meta-data is missing or cannot be read, the initial empty id is kept and still
        // passed here.
        api = WXAPIFactory.createWXAPI(this, wxAppId, true);
        api.registerApp(wxAppId);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static IWXAPI getAPI() {
        return api;
    }
}
