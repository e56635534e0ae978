/*
 * Process-wide entry point the game calls for SDK setup, login, payment, exit, role reporting and
 * lifecycle events. Most flows open screens through UiAction and keep the game's callback in a
 * static field. The callback is wrapped so that SDK-side steps, such as closing login screens or
 * media reporting, run before the game hears the result. Shared state is the single instance's
 * activity, login flag and current role, plus the "is_login" preference and the user held by
 * UserManager. init comes before login, and onLoginRsp must set the user before pay, onCertifyUser
 * or onLogReport read it.
 */
package com.galratro.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.MediaPlatformManager;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.server.observer.EventMessage;
import com.galratro.core.server.observer.ObserverManager;
import com.galratro.core.server.pay.PayManager;
import com.galratro.core.server.role.RoleManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.usercenter.widget.FloatViewManager;
import com.galratro.core.utils.JrttUtil;
import com.galratro.core.utils.KsUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.google.gson.Gson;
import com.syteza.deviceidservice.OaidHelper;
import com.welrilio.media.ZKMeidaManager;
import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;

import org.json.JSONObject;

import java.util.Observable;
import java.util.Observer;

/**
 * SDK 入口：初始化、登录、支付、退出与角色上报，界面经 {@link UiAction} 打开
 */
public class UnionSDK implements Observer {

    /**
     * Eagerly created single instance; getInstance always returns this object.
     */
    private static final UnionSDK sInstance = new UnionSDK();

    /** 登录界面登录成功/失败后回调 */
    public static UnionCallBack<LoginResponse> sLoginInnerCallback;
    /** 实名结果回调给游戏 */
    public static UnionCallBack sCertifyResultCallback;
    /** 支付结果回调 */
    public static UnionCallBack sPayInnerCallback;
    /** 退出界面的选择回调 */
    public static ExitCallBack sExitCallBack;

    /**
     * Set true in the login success callback.
     */
    public boolean logined;
    /**
     * The role most recently passed to onLogReport.
     */
    public RoleInfo currentRoleInfo;

    /**
     * Activity from the latest init, login or onCreate call. It hosts the float view and
     * certification screens and is passed to PayManager for activity results.
     */
    private Activity mActivity;
    /**
     * Activity from the latest pay call, exposed through getPayContext.
     */
    private Context payContext;
    private UnionCallBack logoutCallBack;

    public static UnionSDK getInstance() {
        return sInstance;
    }

    public void init(final Activity activity, final UnionCallBack unionCallBack) {
        mActivity = activity;
        // 跳转其他游戏的消息（506）
        ObserverManager.getInstance().addObserver(this);
        // 取设备 OAID 存入 zkOaid
        OaidHelper.fetchOaid(activity);
        // 一键登录初始化与预取号
        ThirdLoginManager.getInstance().init(activity);
        // activate is called only after init on the same manager.
        ThirdLoginManager.getInstance().activate();
        // 检查更新与首次隐私协议，完成后初始化媒体上报，初始化成功
        new UiAction().invokeFristProtocol(activity, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Media reporting is initialised only after the protocol step succeeds; on failure
                // none of it runs and the game only gets the message.
                MediaPlatformManager.mediaInitialization(activity);
                ZKMeidaManager.getSingleInstance().productTarget(new MediaInfo(activity)).init(activity);
                ZKMeidaManager.getSingleInstance().activate(activity, true);
                // The game's init callback fires last, after both media managers are set up.
                unionCallBack.onSuccess(o);
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onFailure(msg);
            }
        });
    }

    /** 跳转其他游戏（506）：打开更多游戏页 */
    @Override
    public void update(Observable observable, Object arg) {
        // Every notification is cast to EventMessage; codes other than 506 are ignored.
        EventMessage message = (EventMessage) arg;
        if (message.getCode() == 506) {
            new UiAction().invokeCommonWebview(message.getActivity(), "更多游戏");
        }
    }

    public void setLogoutCallBack(UnionCallBack unionCallBack) {
        // Stored until replaced; logout calls it with null.
        logoutCallBack = unionCallBack;
    }

    public void login(final Activity activity, final UnionCallBack<LoginResponse> unionCallBack) {
        mActivity = activity;
        // Cleared at the start of every login attempt and set true only on success, so an
        // abandoned login leaves it false.
        PreferenceUtil.putBoolean(activity, "is_login", false);
        // Kept in a static field rather than passed to invokeMain, so the code that completes the
        // login must read UnionSDK.sLoginInnerCallback. Each login call replaces the previous
        // wrapper.
        sLoginInnerCallback = new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                logined = true;
                PreferenceUtil.putBoolean(activity, "is_login", true);
                // 登录成功后关闭仍在栈中的登录界面
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Activities are finished on the UI thread whatever thread delivers the
                        // result. The game's callback below runs on the calling thread without
                        // waiting for this.
                        SdkActivityStackManager.getInstance().finishAllActivity();
                    }
                });
                unionCallBack.onSuccess(loginResponse);
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onFailure(msg);
            }
        };
        // 上次登录的账号（没有时打开登录界面）
        UserInfo userInfo = null;
        // The CUR_ACCOUNT key yields the last account name, and the password is then looked up by
        // that name. With no stored account, userInfo stays null.
        String account = UserDao.getInstance(activity).findPassword(UserDao.CUR_ACCOUNT);
        if (!TextUtils.isEmpty(account)) {
            userInfo = new UserInfo();
            userInfo.setUserAccount(account);
            userInfo.setPassword(UserDao.getInstance(activity).findPassword(account));
        }
        new UiAction().invokeMain(activity, userInfo);
    }

    public void logout(Context context, UnionCallBack... unionCallBacks) {
        // Clears the user and the login flag before notifying the game.
        UserManager.getInstance().setUserInfo(null);
        PreferenceUtil.putBoolean(context, "is_login", false);
        if (logoutCallBack != null) {
            logoutCallBack.onSuccess(null);
        }
    }

    /** 渠道二次验证后的登录用户 */
    public void onLoginRsp(Activity activity, UnionUserInfo unionUserInfo) {
        // The user is stored first because pay, onCertifyUser and onLogReport read it back from
        // UserManager.
        UserManager.getInstance().setUserInfo(unionUserInfo);
        // 媒体登录上报
        JrttUtil.setLogin(unionUserInfo.getUnion_user_id());
        ZKMeidaManager.getSingleInstance().login(new String[]{"normal", unionUserInfo.getUnion_user_account()});
        // 绑定手机提示，之后未实名的用户进行实名认证
        new UiAction().invokeBindPhoneUI(activity, unionUserInfo.getAccess_token(), unionUserInfo.getUnion_user_id());
    }

    public void pay(final Activity activity, final PayInfo payInfo, final UnionCallBack<Void> unionCallBack) {
        // 支付成功后媒体付费上报
        sPayInnerCallback = new UnionCallBack<Void>() {
            @Override
            public void onSuccess(Void v) {
                JrttUtil.setPurchase(payInfo);
                // total_charge is in cents, so 648 becomes 6.48.
                KsUtil.setPurchase(payInfo.getTotal_charge() / 100d);
                // The order fields are copied one by one into the media SDK's own bean.
                MediaPayInfo mediaPayInfo = new MediaPayInfo();
                mediaPayInfo.setOrder_no(payInfo.getOrder_no());
                mediaPayInfo.setProduct_name(payInfo.getProduct_name());
                mediaPayInfo.setProduct_id(payInfo.getProduct_id());
                mediaPayInfo.setProduct_amount(payInfo.getProduct_amount());
                mediaPayInfo.setPay_type(payInfo.getPay_type());
                mediaPayInfo.setTotal_charge(payInfo.getTotal_charge());
                mediaPayInfo.setCurrency_code(payInfo.getCurrency_code());
                ZKMeidaManager.getSingleInstance().pay(mediaPayInfo);
                unionCallBack.onSuccess(v);
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onFailure(msg);
            }
        };
        payContext = activity;
        // Requires a logged-in user, so onLoginRsp must have run before pay.
        final UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        // 未实名认证的用户无法充值：先查实名状态，未实名时提示去实名认证，本次支付失败
        new AccountManager().getUserCenterInfo(userInfo.getUnion_user_id(), userInfo.getAccess_token(), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // optBoolean returns false when the key is missing, so an absent flag counts as
                // not certified.
                final boolean certified = data.optBoolean("is_bind_identity");
                // Switches to the UI thread before opening either screen.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (certified) {
                            // 原生收银台，无 H5 支付地址
                            new UiAction().invokePay(activity, userInfo, payInfo, "");
                            return;
                        }
                        // Uncertified users see the anti-addiction dialog, and the payment fails
                        // with "未实名认证"; no pay screen opens.
                        new UiAction().invokeAntiAddictionDialog(activity);
                        unionCallBack.onFailure("未实名认证");
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // A failed status lookup shows the message as a toast and fails the payment.
                UiUtil.showShortToastOnUiThread(activity, msg);
                unionCallBack.onFailure(msg);
            }
        });
    }

    /** 悬浮用户中心的显示与隐藏 */
    public FloatViewManager getmUserCenterAdpater() {
        // Builds a new manager on each call, tied to the last stored activity.
        return new FloatViewManager(mActivity);
    }

    public Context getPayContext() {
        return payContext;
    }

    /** 绑定手机之后：未实名认证时在游戏界面上打开实名认证，结果回调 resultCallBack */
    public void onCertifyUser(final Context context, final UnionUserInfo userInfo, final UnionCallBack resultCallBack, boolean afterBindPhone) {
        // Prefers the stored activity. The context is cast only when none is stored, so it must
        // then be an Activity.
        final Activity activity = mActivity != null ? mActivity : (Activity) context;
        new AccountManager().getUserCenterInfo(userInfo.getUnion_user_id(), userInfo.getAccess_token(), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Already certified users get no screen, and resultCallBack is not called in that
                // case or when the lookup fails.
                if (data.optBoolean("is_bind_identity")) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new UiAction().invokeCertifyUI(activity, userInfo.getAccess_token(), userInfo.getUnion_user_id(), resultCallBack);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.w("onCertifyUser " + msg);
            }
        });
    }

    public void exit(Activity activity, ExitCallBack exitCallBack) {
        // Stored statically so the choice made on the exit screen can reach the game through
        // UnionSDK.sExitCallBack.
        sExitCallBack = exitCallBack;
        new UiAction().invokeExit(activity);
    }

    /** 角色上报：type 0 登录/创角，1 升级 */
    public void onLogReport(Activity activity, RoleInfo roleInfo, int ogame_id) {
        currentRoleInfo = roleInfo;
        // The role is also persisted as Gson JSON under the "logReport" key.
        PreferenceUtil.putString(activity, "logReport", new Gson().toJson(roleInfo));
        // Requires a logged-in user for the access token.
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
        // Only type 1 sends a level-up report; every other value is sent as a login report.
        // Results are only logged.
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
        // Each lifecycle call goes to JrttUtil, KsUtil and ZKMeidaManager in that order.
        JrttUtil.onPause(activity);
        KsUtil.onPause(activity);
        ZKMeidaManager.getSingleInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        JrttUtil.onResume(activity);
        KsUtil.onResume(activity);
        ZKMeidaManager.getSingleInstance().onResume(activity);
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        ZKMeidaManager.getSingleInstance().onExit(activity);
    }

    public void onRestart(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to PayManager with the stored activity; PhotoUtil results must be
        // forwarded separately.
        PayManager.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
