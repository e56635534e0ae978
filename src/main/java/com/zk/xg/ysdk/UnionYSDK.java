/*
 * Wraps YSDK for the game. init checks the device and registers a login listener, and login shows
 * a QQ-or-WeChat picker. The platform's login result comes back through that listener to
 * onYsdkLogin, which exchanges open_id and token with the server. onYsdkLogin answers through the
 * callback that login stored, so login only produces a result after a successful init. pay goes
 * straight to YSDK recharge, logout clears the current user and notifies the registered listener,
 * and the lifecycle hooks forward to YSDKApi.
 */
package com.zk.xg.ysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.httpServer.AccountHttpHelper;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.LogUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Map;

/**
 * 应用宝（YSDK）版 SDK 入口：QQ/微信登录后到服务端换取授权码，支付走 YSDK。
 * 非应用宝设备 init 回调状态 1，由渠道层改用 UnionSDK
 */
public class UnionYSDK {

    /** init 回调状态：0 初始化完成，1 非应用宝设备 */
    public static final int STATUS_INIT_SUCCESS = 0;
    public static final int STATUS_NOT_YYB = 1;

    /**
     * onYsdkLogin posts the signed exchange request to this endpoint.
     */
    private static final String URL_YSDK_LOGIN = "https://napi.gamesdk.example/user/v1.0/ysdk_login";

    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares one
     * instance.
     */
    private static final UnionYSDK sInstance = new UnionYSDK();

    /**
     * Set only through setLogoutCallBack and read by logout; while it is null, logout notifies
     * nobody.
     */
    private UnionCallBack logoutCallBack;
    /**
     * Written by login and read later by onYsdkLogin. Each login call replaces it, so only the
     * most recent caller hears the outcome.
     */
    private UnionCallBack<LoginResponse> loginCallBack;

    public static UnionYSDK getInstance() {
        return sInstance;
    }

    public void setLogoutCallBack(UnionCallBack unionCallBack) {
        logoutCallBack = unionCallBack;
    }

    public void init(Activity activity, UnionCallBack unionCallBack) {
        // On a non-YYB device this returns before any listener is registered, so YSDK login
        // results have nowhere to go; the channel layer is expected to switch SDKs on status 1.
        if (!YSDKApi.isYYBDevice()) {
            LogUtil.d("UnionYSDK 非应用宝设备");
            unionCallBack.onSuccess(STATUS_NOT_YYB);
            return;
        }
        // This registration is the only route from a YSDK login to onYsdkLogin, so it must happen
        // before login is called.
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                onYsdkLogin(ret);
            }
        });
        unionCallBack.onSuccess(STATUS_INIT_SUCCESS);
    }

    /** 选择 QQ 或微信登录 */
    public void login(Activity activity, UnionCallBack<LoginResponse> unionCallBack) {
        loginCallBack = unionCallBack;
        // The dialog cannot be cancelled, so the player has to pick a platform. This method
        // returns at once, and the result arrives later through the listener registered in init.
        new AlertDialog.Builder(activity).setTitle("应用宝登录").setCancelable(false)
                .setPositiveButton("QQ登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YSDKApi.login(ePlatform.QQ);
                    }
                })
                .setNegativeButton("微信登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YSDKApi.login(ePlatform.WX);
                    }
                }).create().show();
    }

    /* YSDK 登录结果：成功后用 open_id 与 token 到服务端换取授权码 */
    private void onYsdkLogin(UserLoginRet ret) {
        // Any non-zero flag is a failure: ret.msg goes to onFailure and the server is never
        // contacted.
        if (ret.flag != 0) {
            loginCallBack.onFailure(ret.msg);
            return;
        }
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // Only WX maps to "wx" and every other platform to "qq"; a WeChat login posts type=wx
        // together with its open_id and access_token.
        params.put("type", ret.platform == ePlatform.WX ? "wx" : "qq");
        params.put("open_id", ret.open_id);
        params.put("access_token", ret.access_token);
        // Signing and extra data are applied only after all three fields are in the map, and the
        // stored loginCallBack is handed on to AccountHttpHelper.login.
        AccountHttpHelper.getInstance().login(URL_YSDK_LOGIN, ServiceInfo.putSignAndExtraData(params), loginCallBack);
    }

    /**
     * The stored user is cleared before logoutCallBack fires, so the listener already sees no
     * current user; the listener always receives null.
     */
    public void logout(Context context, UnionCallBack... unionCallBacks) {
        YSDKApi.logout();
        UserManager.getInstance().setUserInfo(null);
        if (logoutCallBack != null) {
            logoutCallBack.onSuccess(null);
        }
    }

    /** 渠道二次验证后的登录用户 */
    public void onLoginRsp(Activity activity, UnionUserInfo unionUserInfo) {
        // Stores the verified user as the current one; logout sets it back to null.
        UserManager.getInstance().setUserInfo(unionUserInfo);
    }

    /** YSDK 充值：saveValue 为金额（分），ysdkExt 为游戏订单号 */
    public void pay(Activity activity, PayInfo payInfo, final UnionCallBack<Void> unionCallBack) {
        // The server id, the charge in fen as text and the game's order number go to recharge in
        // that order; total_charge 600 is sent as "600".
        YSDKApi.recharge(payInfo.getServer_id(), String.valueOf(payInfo.getTotal_charge()), payInfo.getOut_trade_no(), new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                // Only PAYSTATE_PAYSUCC counts as success; every other state reaches onFailure
                // with the platform's message.
                if (ret.payState == PayRet.PAYSTATE_PAYSUCC) {
                    unionCallBack.onSuccess(null);
                } else {
                    unionCallBack.onFailure(ret.msg);
                }
            }
        });
    }

    public void exit(Activity activity, final ExitCallBack exitCallBack) {
        // Each button maps to one ExitCallBack method. The dialog keeps the default cancelable
        // setting, so dismissing it without a button calls neither method.
        new AlertDialog.Builder(activity).setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitCallBack.onExitGame();
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitCallBack.onContinueGame();
                    }
                }).create().show();
    }

    /**
     * Each lifecycle hook forwards to the matching YSDKApi call, and the host activity has to call
     * them from its own lifecycle methods. onNewIntent forwards the intent to handleIntent.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        YSDKApi.onCreate(activity);
    }

    public void onPause(Activity activity) {
        YSDKApi.onPause(activity);
    }

    public void onResume(Activity activity) {
        YSDKApi.onResume(activity);
    }

    public void onStop(Activity activity) {
        YSDKApi.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        YSDKApi.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        YSDKApi.onRestart(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        YSDKApi.handleIntent(intent);
    }
}
