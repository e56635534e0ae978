/*
 * Fetches ad-attribution settings for this app and channel and, when the server names a supported
 * media platform, initialises that platform's SDK from the returned data. mediaInitialization
 * builds and signs the request. The response handler stores sdk_tp in SdkInfo and hands it to
 * mediaChecker, which routes to the platform initialiser. Failures are only logged; nothing is
 * reported back to the caller.
 */
package com.galratro.core.manager;

import android.app.Activity;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.KsUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.TimeUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlatformManager {
    /**
     * 广告数据初始化
     * @param activity
     */
    public static void mediaInitialization(final Activity activity) {

        final String url = "https://admfb-api.gamesdk.example/settings/v1.1";

        Map<String,Object> postData = new HashMap<>();
        postData.put("app_id", SdkInfo.getInstance().getAppId());
        postData.put("ad_id",SdkInfo.getInstance().getUnionChannel());

        postData.put("time", TimeUtil.unixTimeString());
        // The map returned by putSignAndExtraData replaces the local one and is what gets posted;
        // time is put first so it is already in the map handed to that call.
        postData = ServiceInfo.putSignAndExtraData(postData);

        HttpUtil.getInstance().post(url,postData, new Callback() {
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
            }

            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                String body = response.body().string();
                LogUtil.d("response body = " + body);

                if (response.code() == 200) {
                    try {
                        JSONObject obj = new JSONObject(body);
                        // Success is signalled by state rather than ret. A missing state throws
                        // JSONException and is logged as a parse error, while a non-200 reply is
                        // dropped after its body is logged.
                        int state = obj.getInt("state");
                        if(state == 1){
                            LogUtil.d("activate success");
                            JSONObject json_data = obj.optJSONObject("data");
                            String sdkTP = json_data.optString("sdk_tp");
                            SdkInfo.getInstance().setmSDKTP(sdkTP);
                            mediaChecker(activity, sdkTP,json_data);
                        }else{
                            LogUtil.d(obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.d("activate 数据解释错误～");
                    }

                }
            }
        });
    }



    /**
     * 检查媒体平台，初始化广告数据
     * @param sdkTP
     * @param json
     */
    private static void mediaChecker(Activity activity,String sdkTP,JSONObject json){
        // Only kuaishou is handled; any other sdk_tp value matches no case and initialises
        // nothing.
        switch (sdkTP) {
            case "kuaishou": //快手
                initFromKS(activity, json);
                break;
        }
    }

    private static void initFromKS(Activity activity,JSONObject json){
        String appID = json.optString("app_id");
        String appName = json.optString("app_name");
        String appChannel = json.optString("app_ch");
        // init is called before setActivate, with the activity and the app_id, app_name and app_ch
        // values taken from the settings data.
        KsUtil.init(activity,appID,appName,appChannel);
        KsUtil.setActivate();
    }
}
