/*
 * Fetches one notice line for the login page's red-packet ticker. It signs the public parameters
 * with putSign alone, so no device fields are sent, and hands the post to AccountHttpHelper. A
 * reply with empty content is reported as a failure rather than as an empty success.
 */
package com.galratro.core.httpServer;

import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.interfaces.UnionCallBack;

import java.util.Map;

import org.json.JSONObject;

/**
 * 登录页红包滚动信息
 */
public class RedPackageHttpHelper {

    private RedPackageHttpHelper() {

    }

    private static RedPackageHttpHelper sInstance;

    public static RedPackageHttpHelper getInstance() {
        if (sInstance == null) {
            synchronized (RedPackageHttpHelper.class) {
                if (sInstance == null) {
                    sInstance = new RedPackageHttpHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取一条领红包信息，如 "xxx领取了<#FF0000>8.88元</#FF0000>红包"
     */
    public void getRedPackageInfo(String appId, final UnionCallBack<String> unionCallBack) {
        String redPackageUrl = "https://napi.gamesdk.example/pilot/redpackage/notice";
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // Replaces the app_id from SdkInfo with the caller's value; this happens before signing,
        // so the signature covers the value that is actually sent.
        params.put("app_id", appId);
        AccountHttpHelper.getInstance().post(redPackageUrl, ServiceInfo.putSign(params), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String content = data.optString("content");
                // optString returns "" when "content" is missing, so a missing field and an empty
                // one both take the failure branch.
                if (content.isEmpty()) {
                    unionCallBack.onFailure("暂无红包信息");
                } else {
                    unionCallBack.onSuccess(content);
                }
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onFailure(msg);
            }
        });
    }
}
