/*
 * Builds the request parameter maps sent to the SDK server and signs them. Callers start from
 * getServerPublicParams, add their own fields, and finish with one of the put…Sign methods. Each
 * of those adds its own fields first and then calls putSign, so the added fields are covered by
 * the signature. The server secret comes from SdkInfo, so SdkInfo.init must already have run.
 */
package com.galratro.core.common.bean;

import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.EncryptUtil;
import com.galratro.core.utils.MapUtil;
import com.galratro.core.utils.TimeUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求的公共参数与签名：sign = md5(按 key 排序的 k=v&... + 服务端密钥)
 */
public class ServiceInfo {

    /**
     * Returns a new HashMap on every call, so callers may add to it or remove from it without
     * affecting other requests.
     */
    public static Map<String, Object> getServerPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        params.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        params.put("time", TimeUtil.unixTimeString());
        return params;
    }

    /** 公共参数，加上登录成功的 access_token 与应用版本号 */
    public static Map<String, Object> getServerPublicParamsV2() {
        Map<String, Object> params = getServerPublicParams();
        // The token is added only when it is non-null; a null value would otherwise be signed as
        // the text "null".
        String token = UserManager.getInstance().getUserInfo().getAccess_token();
        if (token != null) {
            params.put("access_token", token);
        }
        params.put("app_version", DeviceInfo.getInstance().getVersionCode());
        return params;
    }

    /**
     * Changes the map passed in and returns that same map. Any old "sign" entry is removed first
     * so it is never part of its own signature, which lets a map be signed again after it has been
     * edited.
     */
    public static Map<String, Object> putSign(Map<String, Object> params) {
        params.remove("sign");
        StringBuilder builder = new StringBuilder();
        // Each pair is written as key=value&, in the order MapUtil.sortMapByKey returns, and
        // values are turned into text by StringBuilder. For example {time=1, app_id=a} gives
        // "app_id=a&time=1" once the trailing & is dropped.
        for (Map.Entry<String, Object> param : MapUtil.sortMapByKey(params).entrySet()) {
            builder.append(param.getKey()).append("=").append(param.getValue()).append("&");
        }
        // Removes the trailing &; an empty map leaves the builder empty, and the signature then
        // covers only the secret.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        // The secret is appended directly after the last value with no separator, then the whole
        // string is hashed with EncryptUtil.md5.
        builder.append(SdkInfo.getInstance().getUnionServerSecret());
        params.put("sign", EncryptUtil.md5(builder.toString()));
        return params;
    }

    /** 加上设备信息后签名 */
    public static Map<String, Object> putClientInfoAndSign(Map<String, Object> params) {
        // client_id, os, os_version and imei are put before signing, so a later change to any of
        // them would no longer match the signature.
        DeviceInfo device = DeviceInfo.getInstance();
        params.put("client_id", device.getUUIDDRM());
        params.put("os", "android");
        params.put("os_version", device.getSystemVersion());
        params.put("imei", device.getIMEI());
        return putSign(params);
    }

    /** 加上设备扩展信息（json）后签名 */
    public static Map<String, Object> putSignAndExtraData(Map<String, Object> params) {
        // Device extra data is sent as a single JSON string field, so it is signed as one value.
        params.put("extra_data", new Gson().toJson(DeviceInfo.getInstance().getExtraData()));
        return putSign(params);
    }

    /**
     * Returns the role as a JSON string, typed as Object.
     */
    public static Object getRoleModel(RoleInfo roleInfo) {
        return new Gson().toJson(roleInfo);
    }
}
