/*
 * Reads four values from the application's manifest meta-data once, at construction, and holds
 * them for the media-reporting code to read through getters. The context is stored first because
 * each getMetaData call uses it to look up this package's ApplicationInfo.
 */
package com.welrilio.media.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MediaInfo {

    private static String app_ad_id = "ZK_Channel";

    private static String app_sdk_tp = "ZK_ADMEDIA_SDK_TYPE";

    private static String app_name = "ZK_MEDIA_APP_NAME";

    private static String app_id = "ZK_MEDIA_APP_ID";

    private Context mContext;

    private String channel_content;

    private String app_id_content;

    private String app_secret_key_content;

    private String app_ad_id_content;

    public String getApp_ad_id() {
        return app_ad_id_content;
    }

    public String getApp_secret_key_content() {
        return app_secret_key_content;
    }

    public String getApp_id_content() {
        return app_id_content;
    }

    public String getChannel_content() {
        return channel_content;
    }

    public MediaInfo(Context context){
        this.mContext=context;
        this.channel_content=getMetaData(app_sdk_tp);
        this.app_id_content=getMetaData(app_id);
        // The value under the app-name key is what getApp_secret_key_content returns; JrttUtil
        // passes it as the second InitConfig argument.
        this.app_secret_key_content=getMetaData(app_name);
        this.app_ad_id_content=getMetaData(app_ad_id);
    }

    private String getMetaData(String name) {
        ApplicationInfo appInfo;
        try {
            appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        if (appInfo.metaData != null) {
            // If meta-data exists but lacks the key, String.valueOf turns the null from get into
            // the text "null", not a null reference; a non-string value such as a number is turned
            // into its text.
            return String.valueOf(appInfo.metaData.get(name));
        }
        return null;
    }
}
