/*
 * Background check that decides whether the game is running on an emulator. doInBackground gathers
 * device properties, sensor and feature counts, and installed-package hints into a parameter map,
 * then scores them locally. When needed, it signs the map and posts it to a server, and the JSON
 * reply fills mCheckResult. onPreExecute shows a progress dialog, and onPostExecute hides it and
 * hands the result to the listener, so the result is complete only at that point.
 */
package com.lanrinex.nanobox.mnq;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galratro.core.utils.HttpUtil;
import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.utils.ProgressUtil;
import com.lanrinex.nanobox.utils.me.AppUtil;
import com.lanrinex.nanobox.utils.me.ManifestUtil;
import com.lanrinex.nanobox.verify.NaNoProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckMnqTask extends AsyncTask<Void, Void, Void> {

    /**
     * Check endpoint, passed through HttpUtil.serverUrl before the post.
     */
    private final static String URL_CHECK_MNQ = "https://check.example/api/check_dev";
    private Context mContext;
    /**
     * Written on the background thread and read on the UI thread in onPostExecute. Each task
     * creates its own instance.
     */
    private CheckResult mCheckResult;
    private DCheckListener mCheckListener;
    private Dialog mTipDialog;

    public CheckMnqTask(Context context, DCheckListener checkListener) {
        this.mContext = context;
        this.mCheckResult = new CheckResult();
        this.mCheckListener = checkListener;

    }

    /**
     * Adds a "sign" entry computed over the other entries with the app client secret, so every
     * other parameter must already be in the map. An unsuccessful reply, a parse error or a
     * missing data object all end in the not-emulator result.
     */
    private void checkOnLine(Map<String, String> params) {
        String sign = NaNoProxy.signParams(params, NaNoSDK.getInstance().getAppClientSecret());
        params.put("sign", sign);
        String json = HttpUtils.httpPost(HttpUtil.serverUrl(URL_CHECK_MNQ), params);
        try {
            JSONObject jsonobject = new JSONObject(json);
            if (jsonobject.optBoolean("success")) {
                JSONObject data = jsonobject.optJSONObject("data");
                // The opt getters return false, 0 or "" for missing keys instead of throwing.
                boolean needVerify = data.optBoolean("need_verify");
                boolean isEmulator = data.optBoolean("is_emulator");
                int ruleCode = data.optInt("rule_code");
                int dId = data.optInt("d_id");
                String tips = data.optString("tips");
                // Rule code, id and tips are copied only when the server both requires
                // verification and flags an emulator. Every other branch records not-emulator.
                if (needVerify) {
                    if (isEmulator) {
                        mCheckResult.setMnq(true);
                        mCheckResult.setRuleCode(ruleCode);
                        mCheckResult.setDid(dId);
                        mCheckResult.setTips(tips);
                    } else {
                        mCheckResult.setMnq(false);
                    }
                } else {
                    mCheckResult.setMnq(false);
                }
            } else {
                mCheckResult.setMnq(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCheckResult.setMnq(false);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Each property getter returns lowercase text or "", so the equals and contains tests
        // below never see null.
        String hardware = DeviceUtils.getHardware();
        String flavor = DeviceUtils.getFlavor();
        String model = DeviceUtils.getModel();
        String manufacturer = DeviceUtils.getManufacturer();
        String board = DeviceUtils.getBoard();
        String platform = DeviceUtils.getPlatform();
        String baseBand = DeviceUtils.getBaseBand();
        int userAppNum = DeviceUtils.getUserAppNum();
        int sensorNum = DeviceUtils.getSensorNum(mContext);
        String sensorInfo = DeviceUtils.getSensorInfo(mContext);
        int supportCamera = DeviceUtils.supportCamera(mContext);
        int supportCameraFlash = DeviceUtils.supportCameraFlash(mContext);
        int supportBluetooth = DeviceUtils.supportBluetooth(mContext);
        int hasLightSensor = DeviceUtils.hasLightSensor(mContext);
        String proGroupInfo = DeviceUtils.getProGroupInfo();
        String androidID = DeviceUtils.getAndroidID(mContext);
        String IMEI = DeviceUtils.getIMEI(mContext);
        String androidSysVer = DeviceUtils.getAndroidSysVer();
        int androidApiLevel = DeviceUtils.getAndroidApiLevel();
        Map<String, String> params = new HashMap<>();
        params.put("version", "1.6");
        params.put("app_id", NaNoSDK.getInstance().getAppId());
        params.put("platform_mark", NaNoSDK.getInstance().getPlatformMark());
        params.put("pkg_mark", NaNoSDK.getInstance().getPkgMark());
        params.put("hardware", hardware);
        params.put("flavor", flavor);
        params.put("model", model);
        params.put("manufacturer", manufacturer);
        params.put("board", board);
        params.put("platform", platform);
        params.put("base_band", baseBand);
        params.put("sensor_info", sensorInfo);
        params.put("sensor_num", sensorNum + "");
        params.put("user_app_num", userAppNum + "");
        params.put("support_camera", supportCamera + "");
        params.put("support_camera_flash", supportCameraFlash + "");
        params.put("support_bluetooth", supportBluetooth + "");
        params.put("has_light_sensor", hasLightSensor + "");
        params.put("pro_group_info", proGroupInfo);
        params.put("android_sys_ver", androidSysVer);
        params.put("android_api_level", androidApiLevel + "");
        params.put("android_id", androidID);
        params.put("imei", IMEI);

        // Counts how many of these four packages are installed. The count is sent only when at
        // least one is present.
        String[] apps = {"com.microvirt.guide", "com.microvirt.market", "com.microvirt.download", "com.microvirt.launcher2"};
        int xiaoyaoAppCount = 0;
        for (String app:apps){
            if(AppUtil.isAppInstalled(mContext,app)){
                xiaoyaoAppCount++;
            }
        }
        if(xiaoyaoAppCount>0){
            params.put("xiaoyao_app_count",xiaoyaoAppCount+"");
        }

        // These three flags are sent only as "0" when the package is absent. A present package
        // adds no key.
        if(!AppUtil.isAppInstalled(mContext,"com.tencent.mm")){
            params.put("has_wechat","0");
        }
        if(!AppUtil.isAppInstalled(mContext,"com.eg.android.AlipayGphone")){
            params.put("has_alipay","0");
        }
        if(!AppUtil.isAppInstalled(mContext,"com.tencent.mobileqq")){
            params.put("has_qq","0");
        }

        params.put("sign_type", "MD5");
        // Minimum API level for the local pre-screen, read from manifest metadata with a default
        // of 28 and raised to 28 if lower. For example, a value of 26 becomes 28, while 30 stays
        // 30.
        int detectApiLevel = ManifestUtil.getInt(mContext, "nano_mnq_api_level", 28);//获取要检测高度
        detectApiLevel = detectApiLevel < 28 ? 28 : detectApiLevel;
        //大于某高版本先用API检测
        if (androidApiLevel >= detectApiLevel) {
            int suspectCount = 0;
            boolean isMnq = false;
            // An exact match on one of these hardware names marks an emulator directly. An empty
            // value adds one suspicion point instead.
            if ("ttvm".equals(hardware) || "nox".equals(hardware)
                    || "cancro".equals(hardware) || "intel".equals(hardware)
                    || "vbox".equals(hardware) || "vbox86".equals(hardware)
                    || "android_x86".equals(hardware)
            ) {
                isMnq = true;
            } else if (TextUtils.isEmpty(hardware)) {
                suspectCount++;
            }

            if (flavor.contains("vbox")
                    || flavor.contains("sdk_gphone")
            ) {
                isMnq = true;
            } else if (TextUtils.isEmpty(flavor)) {
                suspectCount++;
            }

            if (model.contains("google_sdk")
                    || model.contains("emulator")
                    || model.contains("android sdk built for x86")
            ) {
                isMnq = true;
            } else if (TextUtils.isEmpty(model)) {
                suspectCount++;
            }

            if (manufacturer.contains("genymotion")
                    || manufacturer.contains("netease")
            ) {
                isMnq = true;
            } else if (TextUtils.isEmpty(manufacturer)) {
                suspectCount++;
            }

            if (board.contains("android")
                    || board.contains("goldfish")) {
                isMnq = true;
            } else if (TextUtils.isEmpty(board)) {
                suspectCount++;
            }

            if (platform.contains("android")) {
                isMnq = true;
            } else if (TextUtils.isEmpty(platform)) {
                suspectCount++;
            }

            // An empty baseband adds two points, more than any other missing value.
            if (baseBand.contains("1.0.0.0")) {
                isMnq = true;
            } else if (TextUtils.isEmpty(baseBand)) {
                suspectCount += 2;
            }

            // The weak signals from here on each add one point, whatever the marker checks found.
            if (sensorNum <= 7) {
                suspectCount++;
            }

            if (userAppNum <= 5) {
                suspectCount++;
            }

            if (supportCamera == 0) {
                suspectCount++;
            }

            if (supportCameraFlash == 0) {
                suspectCount++;
            }

            if (supportBluetooth == 0) {
                suspectCount++;
            }

            if (hasLightSensor == 0) {
                suspectCount++;
            }

            if (TextUtils.isEmpty(proGroupInfo)) {
                suspectCount++;
            }

            // The server is consulted only if a marker matched or the score is above 3. Example:
            // an empty baseband (2), no flash (1) and no light sensor (1) give 4, so the request
            // is sent. A score of 3 with no marker records not-emulator without any request.
            if (isMnq || suspectCount > 3) {
                params.put("suspect_count", suspectCount + "");
                checkOnLine(params);
            } else {
                mCheckResult.setMnq(false);
            }
        } else {
            // Below the API threshold, only the missing or weak signals are scored, with the same
            // weights, and the server is always asked.
            int suspectCount = 0;          //判断一个检测一个，没有就加1，目的是为了积累错误率
            if (TextUtils.isEmpty(hardware)) {
                suspectCount++;
            }
            if (TextUtils.isEmpty(flavor)) {
                suspectCount++;
            }
            if (TextUtils.isEmpty(model)) {
                suspectCount++;
            }
            if (TextUtils.isEmpty(manufacturer)) {
                suspectCount++;
            }
            if (TextUtils.isEmpty(board)) {
                suspectCount++;
            }
            if (TextUtils.isEmpty(platform)) {
                suspectCount++;
            }
            if (TextUtils.isEmpty(baseBand)) {
                suspectCount += 2;
            }
            if (sensorNum <= 7) {
                suspectCount++;
            }
            if (userAppNum <= 5) {
                suspectCount++;
            }
            if (supportCamera == 0) {
                suspectCount++;
            }
            if (supportCameraFlash == 0) {
                suspectCount++;
            }
            if (supportBluetooth == 0) {
                suspectCount++;
            }
            if (hasLightSensor == 0) {
                suspectCount++;
            }
            if (TextUtils.isEmpty(proGroupInfo)) {
                suspectCount++;
            }
            params.put("suspect_count", suspectCount + "");
            checkOnLine(params);
        }
        // AsyncTask needs a return value, but the outcome travels in mCheckResult.
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Hides the dialog created in onPreExecute before notifying the listener.
        ProgressUtil.hideProgressTip(mTipDialog);
        if (mCheckListener != null) {
            mCheckListener.onCheckFinish(mCheckResult);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground and shows the tip with an empty message.
        mTipDialog = ProgressUtil.showProgressTip(mContext, "");
    }
}
