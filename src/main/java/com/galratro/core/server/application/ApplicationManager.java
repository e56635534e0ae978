/*
 * Builds signed request parameters for two application-level calls and hands them to
 * ApplicationHttpHelper along with the caller's callback. Both methods start from the shared V2
 * public parameters and add the device client id, a fixed imei value and the stored OAID. They
 * then sign the map before sending it, and they differ only in which helper method they call.
 */
package com.galratro.core.server.application;

import android.content.Context;

import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.httpServer.ApplicationHttpHelper;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.PreferenceUtil;

import java.util.Map;

/**
 * 获取应用
 */
public class ApplicationManager {

    /*
     * 获取应用基本信息
     * */
    public void updateApplication(Context context, UnionCallBack unionCallBack) {
        LogUtil.d("invokeFristProtocol1");
        Map<String, Object> param = ServiceInfo.getServerPublicParamsV2();//登录成功的accesstoken/版本号
        param.put("client_id", DeviceInfo.getInstance().getUUIDDRM());//设备id
        param.put("imei", "unknow");//获取不到imei，直接上传为unknow
        // The OAID is read from preferences under the key zkOaid, and whatever value was stored
        // there earlier is sent as it is.
        param.put("oaid", PreferenceUtil.getString(context, "zkOaid"));//OAID,再穿一个oaid制定[oaid] 字段名称
        // Signing runs after every field has been put, so the map passed to putSign already holds
        // the full parameter set.
        Map<String, Object> updateParam = ServiceInfo.putSign(param);
        ApplicationHttpHelper.getInstance().updateApplication(updateParam, unionCallBack);
    }

    /*
     * 获取应用密码设置、隐私协议和上报用户信息
     * */
    public void alertProtocolUrl(Context context, UnionCallBack unionCallBack){
        // Uses the same parameter set and signing order as updateApplication; only the helper call
        // at the end differs.
        Map<String, Object> param = ServiceInfo.getServerPublicParamsV2();//登录成功的accesstoken/版本号
        param.put("client_id", DeviceInfo.getInstance().getUUIDDRM());//设备id
        param.put("imei", "unknow");//获取不到imei，直接上传为unknow
        param.put("oaid",PreferenceUtil.getString(context, "zkOaid"));//OAID,再穿一个oaid制定[oaid] 字段名称
        // 签名
        Map<String, Object> updateParam = ServiceInfo.putSign(param);
        ApplicationHttpHelper.getInstance().alertProtocolUrl(updateParam, unionCallBack);
    }

}
