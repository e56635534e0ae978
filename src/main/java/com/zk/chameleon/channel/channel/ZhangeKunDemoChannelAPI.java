/*
 * A test channel that stands in for a real SDK. It checks the app's meta-data, logs in through
 * AccountHttpHelper with a fixed demo account, and shows toasts and dialogs so a game can check
 * what it passes in. init reports success whether or not the meta-data keys exist. login returns
 * the authorize code as login JSON, and onLoginRsp checks the length of the server token. buy
 * shows the order fields in a dialog and never reports back. exit lists which lifecycle callbacks
 * have arrived so far and lets the user choose to quit or continue.
 */
package com.zk.chameleon.channel.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.httpServer.AccountHttpHelper;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.zk.chameleon.channel.ChannelAPI;
import com.zk.chameleon.channel.Constants;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.JsonMaker;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.ZKPermissionManager;
import com.welrilio.permission.AbsPermissionListener;

import java.util.List;
import java.util.Map;

public class ZhangeKunDemoChannelAPI extends ChannelAPI {


    /**
     * Saved by init and used by onLoginRsp for toasts. It must be an Activity, because showToast
     * casts it.
     */
    private Context context;
    /**
     * Each lifecycle flag stays null until its callback runs, then becomes true and is never
     * reset. exit prints them, so a callback that never arrived shows as "null".
     */
    private Boolean isOnCreate;
    private Boolean isOnPause;
    private Boolean isOnResume;
    private Boolean isOnStop;
    private Boolean isOnDestroy;
    private Boolean isOnRestart;
    private Boolean isOnActivityResult;
    private Boolean isOnNewIntent;
    private Boolean isOnRequestPermissionResult;
    private Boolean istest;


    /**
     * Runs the toast on the activity's UI thread, so callers on any thread can use it. The context
     * must be an Activity for the cast to work.
     */
    private void showToast(Context context, final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the app's meta-data value for the key as a string. It returns null when the package
     * lookup fails, there is no meta-data or the key is absent. A numeric entry such as 123 comes
     * back as "123".
     */
    private static String getMetaData(Context context, String metaDataItem) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null && appInfo.metaData != null) {
            Object value = appInfo.metaData.get(metaDataItem);
            if (value != null) {
                return String.valueOf(value);
            }
        }
        return null;
    }

    @Override
    public void init(final Activity activity, IDispatcherCb iDispatcherCb) {
        context = activity;
        // Registers a "common" permission object whose handlers all do nothing.
        ZKPermissionManager.getSingleInstance().createPermission("common", activity, new AbsPermissionListener() {
            @Override
            public void onGrantedPermission(int requestCode, String permission) {

            }

            @Override
            public void onDeniedPermission(int requestCode, String permission) {

            }

            @Override
            public void onDeniedPermissionAndDonAsk(List<String> permissions, int requestCode) {

            }

            @Override
            public void afterRequestProcess(int requestCode) {
                super.afterRequestProcess(requestCode);
            }
        });
        String appid = getMetaData(activity, "ZK_APPID");
        String appkey = getMetaData(activity, "ZK_APPKEY");
        String appchannel = getMetaData(activity, "ZK_Channel");
        // A missing key only shows a toast; init still shows success and reports STATUS_OK below.
        if (appid == null) {
            showToast(activity, "请配置metadata中的 ZK_APPID");
        }
        if (appkey == null) {
            showToast(activity, "请配置metadata中的 ZK_APPKEY");
        }
        if (appchannel == null) {
            showToast(activity, "请配置metadata中的 ZK_Channel");
        }

        showToast(activity, "初始化成功");
        iDispatcherCb.onFinished(Constants.ErrorCode.STATUS_OK, null);
    }

    @Override
    public void logout(final Activity activity, final IDispatcherCb iDispatcherCb) {
        // Only shows a toast. The dispatcher callback is not called and no logout request is sent.
        showToast(activity, "登出");
    }

    @Override
    public void login(final Activity activity, final IDispatcherCb iDispatcherCb, IAccountActionListener accountActionListener) {
        // Starts from the server's public parameters and adds the fixed demo account, its password
        // and the scope.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("login_password", "demo_password");
        params.put("login_username", "demo_account_0001");
        params.put("scope", "base");
        // Signing runs after the three fields are added, so they are in the map it gets. The map
        // it returns replaces params.
        params = ServiceInfo.putSignAndExtraData(params);

        AccountHttpHelper.getInstance().login(params, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                showToast(activity, "sdk登录成功");
                String authorizeCode = loginResponse.getAuthorizeCode();
                // On success only the authorize code is forwarded, wrapped as login JSON.
                iDispatcherCb.onFinished(Constants.ErrorCode.STATUS_OK, JsonMaker.makeLoginResponse(authorizeCode));
            }

            @Override
            public void onFailure(String msg) {
                showToast(activity, "sdk登录失败:" + msg);
                iDispatcherCb.onFinished(Constants.ErrorCode.STATUS_LOGIN_LOGOUT, null);
            }
        });

    }

    @Override
    public boolean onLoginRsp(ZKChannelUserInfo zkChannelUserInfo) {
        showToast(context, "二次验证token：" + zkChannelUserInfo.getAccesstoken());
        // A 40-character token counts as a successful login on both sides. Any other length shows
        // a toast asking whether the token came from the server's verification interface. Either
        // way it returns false.
        if (zkChannelUserInfo.getAccesstoken().length() == 40) {
            showToast(context, "双方登录成功");
        } else {
            showToast(context, "请询问服务端人员 token 是否来自小瓜服务端的二次验证接口");
        }
        return false;
    }

    @Override
    public void buy(Activity activity, String orderId, int payMoney, String asyncCallbackUrl, String goodsID, String goodsName, int productAmount, String goodsDetail, String roleId, String roleName, String server, String extend, IDispatcherCb iDispatcherCb) {
        // Shows each order field for a manual check. The button does nothing and iDispatcherCb is
        // not called, so no payment result reaches the caller.
        new AlertDialog.Builder(activity).setMessage(
                "cp订单号:" + orderId + "\n" +
                        "totalCharge:" + payMoney + "(必须以分为单位)\n\n" +
                        "asyncCallbackUrl(支付回调地址):" + asyncCallbackUrl + "\n\n" +
                        "productId:" + goodsID + "\n\n" +
                        "productName:" + goodsName + "\n\n" +
                        "productAmount:" + productAmount + "\n\n" +
                        "productDesc:" + goodsDetail + "\n\n" +
                        "roleId:" + roleId + "\n\n" +
                        "extend:" + extend + "(该参数已经废弃，透传参数请以get形式传递在支付回调地址中)" + "\n\n" +
                        "roleName:" + roleName + "\n\n" +
                        "serverId:" + server + "\n\n"
        )
                .setPositiveButton("参数校验无问题(实际是否到账由我方测试)", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    @Override
    public void exit(final Activity activity, final IDispatcherCb iDispatcherCb) {
        // Lists the lifecycle flags. 继续游戏 (continue) reports STATUS_EXIT_FAILURE and 退出 (exit)
        // reports STATUS_EXIT_SUCCESS; the two buttons are the only ways a result is sent.
        new AlertDialog.Builder(activity).setMessage(
                "oncreate:" + isOnCreate + "\n\n" +
                        "onpause:" + isOnPause + "\n\n" +
                        "onresume:" + isOnResume + "\n\n" +
                        "onstop:" + isOnStop + "\n\n" +
                        "onDestory:" + isOnDestroy + "\n\n" +
                        "onRestart:" + isOnRestart + "\n\n" +
                        "onActivityResult:" + isOnActivityResult + "\n\n" +
                        "onNewIntent:" + isOnNewIntent + "\n\n" +
                        "onRequestPermissionResult:" + isOnRequestPermissionResult + "\n\n"
        )
                .setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iDispatcherCb.onFinished(Constants.ErrorCode.STATUS_EXIT_FAILURE, null);
                    }
                }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                iDispatcherCb.onFinished(Constants.ErrorCode.STATUS_EXIT_SUCCESS, null);
            }
        }).create().show();

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // This and the lifecycle overrides below only record that they were called; nothing is
        // forwarded.
        isOnCreate = true;

    }

    @Override
    public void onPause(Activity activity) {
        isOnPause = true;
    }

    @Override
    public void onResume(Activity activity) {
        isOnResume = true;
    }

    @Override
    public void onStop(Activity activity) {
        isOnStop = true;
    }

    @Override
    public void onDestroy(Activity activity) {
        isOnDestroy = true;
    }

    @Override
    public void onRestart(Activity activity) {
        isOnRestart = true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        isOnActivityResult = true;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        isOnNewIntent = true;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class handles the result first, then the flag is set.
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        isOnRequestPermissionResult = true;
    }


}
