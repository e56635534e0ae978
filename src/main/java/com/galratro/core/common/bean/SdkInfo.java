/*
 * Loads the SDK's settings from the app manifest's meta-data into one eagerly created instance
 * that the rest of the SDK reads through getters. init must run before other code reads these
 * values; until then every getter returns its field default. A missing key keeps the value the
 * field already holds, so calling init again never clears a setting that was set before.
 */
package com.galratro.core.common.bean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.galratro.galratro_ui.BuildConfig;

/**
 * SDK 配置，读自应用 manifest 的 meta-data
 */
public class SdkInfo {

    /**
     * Created with the class, so getInstance never returns null, even before init has run.
     */
    private static final SdkInfo sInstance = new SdkInfo();

    private String appId = "";
    private String unionChannel = "";
    private String unionAppKey = "";
    private String unionServerSecret = "";
    private String unionAnalysisId = "";
    /**
     * Default used when the manifest has no register type key.
     */
    private String registerType = "normal";
    private String jrttAid = "";
    private boolean debugEnable;
    /**
     * Never set by init; it changes only through setmSDKTP.
     */
    private String mSDKTP = "";

    public static SdkInfo getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        Bundle meta = null;
        try {
            // Asks the package manager for the app's own ApplicationInfo with GET_META_DATA, which
            // is the only way metaData is filled in.
            meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // metaData is null when the manifest declares no meta-data at all; an empty Bundle lets
        // every lookup below fall back to its default instead of failing.
        if (meta == null) {
            meta = new Bundle();
        }
        // Each lookup passes the current field as the default, so a key that is absent leaves the
        // field as it was.
        appId = meta(meta, "ZK_APPID", appId);
        unionChannel = meta(meta, "ZK_Channel", unionChannel);
        unionAppKey = meta(meta, "ZK_APPKEY", unionAppKey);
        unionServerSecret = meta(meta, "ZK_SERVER_SECRET", unionServerSecret);
        unionAnalysisId = meta(meta, "ZK_ANALYSIS_ID", unionAnalysisId);
        registerType = meta(meta, "ZK_REGISTER_TYPE", registerType);
        jrttAid = meta(meta, "ZK_JRTT_AID", jrttAid);
        // parseBoolean gives true only for the text "true" in any letter case; a missing key reads
        // as "false", and so does any other value.
        debugEnable = Boolean.parseBoolean(meta(meta, "ZK_DEBUG", "false"));
    }

    /**
     * Bundle.get returns whatever type the manifest value was parsed into (a number in the
     * manifest comes back as an Integer, for example), and String.valueOf turns it into its text
     * form; null means the key is absent and gives def.
     */
    private static String meta(Bundle meta, String key, String def) {
        Object value = meta.get(key);
        return value == null ? def : String.valueOf(value);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public String getAppId() {
        return appId;
    }

    public String getUnionChannel() {
        return unionChannel;
    }

    /**
     * Read from the UI module's BuildConfig at build time, not from the manifest.
     */
    public String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public String getUnionAnalysisId() {
        return unionAnalysisId;
    }

    public String getUnionAppKey() {
        return unionAppKey;
    }

    public String getUnionServerSecret() {
        return unionServerSecret;
    }

    /** "normal" 或 "phone" */
    public String getRegisterType() {
        return registerType;
    }

    public String getmSDKTP() {
        return mSDKTP;
    }

    public void setmSDKTP(String mSDKTP) {
        this.mSDKTP = mSDKTP;
    }

    public boolean isDebugEnable() {
        return debugEnable;
    }

    /** 配置了头条 aid 才上报头条 */
    public boolean isJrttAid() {
        // TextUtils.isEmpty covers both null and "", so any non-empty aid counts as set.
        return !TextUtils.isEmpty(jrttAid);
    }
}
