package com.galratro.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.server.role.RoleManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.google.gson.Gson;

/**
 * SDK 入口：初始化、登录、支付、退出与角色上报，界面经 {@link UiAction} 打开
 */
public class UnionSDK {

    private static final UnionSDK sInstance = new UnionSDK();

    /** 登录界面登录成功/失败后回调 */
    public static UnionCallBack<LoginResponse> sLoginInnerCallback;
    /** 实名结果回调给游戏 */
    public static UnionCallBack sCertifyResultCallback;
    /** 支付结果回调 */
    public static UnionCallBack sPayInnerCallback;
    /** 退出界面的选择回调 */
    public static ExitCallBack sExitCallBack;

    public boolean logined;
    public RoleInfo currentRoleInfo;

    private Activity mActivity;
    private Context payContext;
    private UnionCallBack logoutCallBack;

    public static UnionSDK getInstance() {
        return sInstance;
    }

    public void init(final Activity activity, final UnionCallBack unionCallBack) {
        mActivity = activity;
        // 检查更新与首次隐私协议，完成后初始化成功
        new UiAction().invokeFristProtocol(activity, unionCallBack);
    }

    public void setLogoutCallBack(UnionCallBack unionCallBack) {
        logoutCallBack = unionCallBack;
    }

    public void login(final Activity activity, final UnionCallBack<LoginResponse> unionCallBack) {
        mActivity = activity;
        PreferenceUtil.putBoolean(activity, "is_login", false);
        sLoginInnerCallback = new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                logined = true;
                PreferenceUtil.putBoolean(activity, "is_login", true);
                unionCallBack.onSuccess(loginResponse);
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onFailure(msg);
            }
        };
        new UiAction().invokeMain(activity, null);
    }

    public void logout(Context context, UnionCallBack... unionCallBacks) {
        UserManager.getInstance().setUserInfo(null);
        PreferenceUtil.putBoolean(context, "is_login", false);
        if (logoutCallBack != null) {
            logoutCallBack.onSuccess(null);
        }
    }

    /** 渠道二次验证后的登录用户 */
    public void onLoginRsp(Activity activity, UnionUserInfo unionUserInfo) {
        UserManager.getInstance().setUserInfo(unionUserInfo);
    }

    public void pay(Activity activity, PayInfo payInfo, UnionCallBack<Void> unionCallBack) {
        sPayInnerCallback = unionCallBack;
        payContext = activity;
        new UiAction().invokePay(activity, UserManager.getInstance().getUserInfo(), payInfo, null);
    }

    public Context getPayContext() {
        return payContext;
    }

    public void exit(Activity activity, ExitCallBack exitCallBack) {
        sExitCallBack = exitCallBack;
        new UiAction().invokeExit(activity);
    }

    /** 角色上报：type 0 登录/创角，1 升级 */
    public void onLogReport(Activity activity, RoleInfo roleInfo, int ogame_id) {
        currentRoleInfo = roleInfo;
        PreferenceUtil.putString(activity, "logReport", new Gson().toJson(roleInfo));
        String token = UserManager.getInstance().getUserInfo().getAccess_token();
        UnionCallBack<Boolean> callBack = new UnionCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                LogUtil.d("role report ok");
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.w("role report failed: " + msg);
            }
        };
        if (roleInfo.getType() == 1) {
            new RoleManager().reportRoleLevelUp(token, ogame_id, roleInfo, callBack);
        } else {
            new RoleManager().reportRoleLoginInfo(token, ogame_id, roleInfo, callBack);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
