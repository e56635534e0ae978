/*
 * Connects ChannelAPI to the UnionYSDK singleton, first asking for the phone-state permission when
 * the app targets Android M or higher. init registers a listener under the key "common" in
 * ZKPermissionManager and requests the permission with code 2019. onRequestPermissionResult sends
 * that result back to the same permission object, whose listener calls realInit. realInit sets the
 * logout callback, starts the SDK and saves the activity that onLoginRsp needs. login keeps the
 * account listener, onLoginRsp saves the access token, and buy sends that token with each order.
 */
package com.zk.chameleon.channel.channel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zk.chameleon.channel.ChannelAPI;
import com.zk.chameleon.channel.Constants;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.JsonMaker;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.ZKPermissionManager;
import com.zk.xg.ysdk.UnionYSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.welrilio.permission.AbsPermissionListener;
import com.welrilio.permission.PermissionUtil;

import java.util.List;

public class GalraTroYsdkChanneAPI extends ChannelAPI {

    /**
     * Written by onLoginRsp and sent with every order in buy; it is null before any login
     * response.
     */
    private String accessToken;
    private Activity activity;
    /**
     * Set by login and read by the logout callback that realInit registers.
     */
    private IAccountActionListener accountActionListener;

    @Override
    public void init(final Activity activity, final IDispatcherCb iDispatcherCb) {

        // The listener must exist before requestPermissions below, which goes through the object
        // stored under "common".
        ZKPermissionManager.getSingleInstance().createPermission("common", activity, new AbsPermissionListener() {
            @Override
            public void onGrantedPermission(int requestCode, String permission) {
                // Both a grant and a denial marked don't-ask-again lead to realInit; the
                // plain-denial handler does not call it.
                realInit(activity, iDispatcherCb);
            }

            @Override
            public void onDeniedPermission(int requestCode, String permission) {

            }

            @Override
            public void onDeniedPermissionAndDonAsk(List<String> permissions, int requestCode) {
                realInit(activity, iDispatcherCb);
            }
        });
        // Runtime permission requests apply from API 23. Older target SDKs skip the request and
        // initialise at once.
        if (PermissionUtil.getTargetSdk(activity) >= Build.VERSION_CODES.M) {
            // Request code 2019 is checked again in onRequestPermissionResult to send the result
            // back here.
            ZKPermissionManager.getSingleInstance().getPermissiom("common").requestPermissions(2019, Manifest.permission.READ_PHONE_STATE);
        } else {
            realInit(activity, iDispatcherCb);
        }
    }

    private void realInit(final Activity activity, final IDispatcherCb iDispatcherCb) {
        UnionYSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (accountActionListener != null) {
                    accountActionListener.onAccountLogout();
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });

        UnionYSDK.getInstance().init(activity, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The SDK's success data is cast to Integer and passed on as the status code, so
                // the SDK picks the code.
                int status = (Integer) data;
                iDispatcherCb.onFinished(status, null);
            }

            @Override
            public void onFailure(String message) {
                iDispatcherCb.onFinished(Constants.ErrorCode.INIT_FAIL, null);
            }
        });
        // Saved for onLoginRsp, which has no activity parameter.
        this.activity = activity;
    }

    @Override
    public void logout(final Activity activity, final IDispatcherCb iDispatcherCb) {
        // Passes an empty callback array, and nothing is reported through iDispatcherCb from this
        // method.
        UnionYSDK.getInstance().logout(activity,new UnionCallBack[0]);
    }

    @Override
    public void login(final Activity activity, final IDispatcherCb iDispatcherCb, IAccountActionListener iAccountActionListener) {
        accountActionListener = iAccountActionListener;
        UnionYSDK.getInstance().login(activity, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                String authorizeCode = loginResponse.getAuthorizeCode();
                iDispatcherCb.onFinished(Constants.ErrorCode.STATUS_OK, JsonMaker.makeLoginResponse(authorizeCode));
            }

            @Override
            public void onFailure(String msg) {
                // Every login failure is reported as STATUS_LOGIN_LOGOUT, whatever the message.
                iDispatcherCb.onFinished(Constants.ErrorCode.STATUS_LOGIN_LOGOUT, null);
            }
        });
    }


    @Override
    public boolean onLoginRsp(ZKChannelUserInfo zkUserInfo) {
        // Kept for buy. The user info sent to the SDK carries the token, user id and account name,
        // but no VIP flag.
        accessToken = zkUserInfo.getAccesstoken();
        UnionUserInfo unionUserInfo = new UnionUserInfo();
        unionUserInfo.setAccess_token(accessToken); // token 可以用来调用服务端的二次验证接口
        unionUserInfo.setUnion_user_id(zkUserInfo.getUserId()); // 用户id
        unionUserInfo.setUnion_user_account(zkUserInfo.getUserAccount());  // user_account 用户的名称或者账号
        UnionYSDK.getInstance().onLoginRsp(activity, unionUserInfo);
        return false;
    }

    @Override
    public void buy(Activity activity, String orderId, int payMoney, String asyncCallbackUrl, String goodsID, String goodsName, int productAmount, String goodsDetail, String roleId, String roleName, String server, String extend, final IDispatcherCb iDispatcherCb) {
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no(orderId);
        payInfo.setTotal_charge(payMoney);
        payInfo.setAccess_token(accessToken);
        payInfo.setAsync_callback_url(asyncCallbackUrl);
        payInfo.setProduct_id(goodsID);
        payInfo.setProduct_name(goodsName);
        payInfo.setProduct_amount(productAmount);
        payInfo.setProduct_desc(goodsDetail);
        // Integer arithmetic: 30 items for payMoney 300 gives 3000 / 300 = 10, and any fraction is
        // dropped.
        payInfo.setRate(productAmount * 100 / payMoney);
        payInfo.setRole_id(roleId);
        payInfo.setRole_name(roleName);
        payInfo.setServer_id(server);
        payInfo.setExtend(extend);
        payInfo.setCurrency_code("CNY");
        // The pay type is fixed to 98 and the currency to CNY for every order.
        payInfo.setPay_type(98);
        UnionYSDK.getInstance().pay(activity, payInfo, new UnionCallBack<Void>() {
            @Override
            public void onSuccess(Void result) {
                iDispatcherCb.onFinished(Constants.ErrorCode.STATUS_OK, null);
            }

            @Override
            public void onFailure(String msg) {
                // Failures are reported as code 11, without the SDK's message.
                iDispatcherCb.onFinished(11, null);
            }
        });
    }




    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

        UnionYSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    @Override
    public void onPause(Activity activity) {

        UnionYSDK.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {

        UnionYSDK.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {

        UnionYSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {

        UnionYSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {

        UnionYSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UnionYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        UnionYSDK.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void exit(final Activity activity, final IDispatcherCb iDispatcherCb) {

        // Quitting maps to STATUS_EXIT_SUCCESS and continuing the game to STATUS_EXIT_FAILURE.
        UnionYSDK.getInstance().exit(activity, new ExitCallBack() {
            @Override
            public void onExitGame() {
                iDispatcherCb.onFinished(Constants.ErrorCode.STATUS_EXIT_SUCCESS, null);
            }

            @Override
            public void onContinueGame() {
                iDispatcherCb.onFinished(Constants.ErrorCode.STATUS_EXIT_FAILURE, null);
            }
        });
    }


    //将权限申请结果交给权限管理器处理
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Only codes 2019, used by init, and 2021 go to the "common" permission object. There
        // afterRequest runs with the same code after the check. Other codes stop after the base
        // class call.
        if (requestCode == 2019 || requestCode == 2021) {
            ZKPermissionManager.getSingleInstance().getPermissiom("common").checkPermissionAndCallBack(requestCode, permissions).afterRequest(requestCode);
        }
    }

}
