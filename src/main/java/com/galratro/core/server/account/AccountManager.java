/*
 * Client for the account endpoints. Each method starts from ServiceInfo.getServerPublicParams,
 * adds its own fields, and sends them through the private post, which calls sign and then
 * AccountHttpHelper. sign removes fields left null and adds device fields and the signature, so
 * optional UserInfo fields need no checks. The two login methods also save the account, its
 * credential and nickname to UserDao and PreferenceUtil before the caller's onSuccess runs.
 */
package com.galratro.core.server.account;

import android.content.Context;
import android.text.TextUtils;

import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.httpServer.AccountHttpHelper;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.PreferenceUtil;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号：登录、注册、验证码、绑定手机、密码、实名、用户中心
 */
public class AccountManager {

    /**
     * Base path shared by all the endpoint constants below; each endpoint is this base plus its
     * name.
     */
    private static final String URL_USER = "https://napi.gamesdk.example/user/v1.0/";
    private static final String URL_OAUTH_LOGIN = URL_USER + "oauth_login";
    private static final String URL_REGISTER = URL_USER + "register";
    private static final String URL_REGISTER_PHONE = URL_USER + "register_phone";
    private static final String URL_REGISTER_INFO = URL_USER + "register_info";
    private static final String URL_SEND_SMS = URL_USER + "send_sms";
    private static final String URL_BIND_PHONE = URL_USER + "bind_phone";
    private static final String URL_CHECK_BIND_PHONE = URL_USER + "check_bind_phone";
    private static final String URL_UNBIND_PHONE = URL_USER + "unbind_phone";
    private static final String URL_REBIND_PHONE = URL_USER + "rebind_phone";
    private static final String URL_SET_PASSWORD = URL_USER + "set_password";
    private static final String URL_RESET_PASSWORD = URL_USER + "reset_password";
    private static final String URL_FIND_PASSWORD = URL_USER + "find_password";
    private static final String URL_FORGET_PASSWORD = URL_USER + "forget_password";
    private static final String URL_USER_CENTER = URL_USER + "user_center";
    private static final String URL_CERTIFY = URL_USER + "certify";

    /** 手机登录的本地账号名前缀 */
    private static final String PHONE_ACCOUNT = "手机登录:";

    /**
     * 登录：账号+密码、手机号+验证码、或手机号+免密凭证（自动登录、历史账号）
     */
    public void login(final Context context, UserInfo userInfo, int loginType, final UnionCallBack<LoginResponse> unionCallBack) {
        // Exactly one of three credential sets is added below, chosen in this order: phone with
        // login token, account with password, phone with verify code.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("login_type", loginType);
        String account = userInfo.getUserAccount();
        String loginToken = userInfo.getLoginToken();
        String tel = userInfo.getTelNum();
        // A saved phone account such as "手机登录:123" gives the phone "123", and its stored password,
        // which is the login token saved by an earlier login, becomes the token. This lets a
        // history entry log in again without a code.
        if (account != null && account.startsWith(PHONE_ACCOUNT)) {
            tel = account.substring(PHONE_ACCOUNT.length());
            loginToken = userInfo.getPassword();
        }
        final String saveAccount;
        // Both token and phone must be non-empty; with only one of them, the later branches are
        // tried.
        if (!TextUtils.isEmpty(loginToken) && !TextUtils.isEmpty(tel)) {
            // 手机号免密登录
            params.put("phone", tel);
            params.put("login_token", loginToken);
            saveAccount = PHONE_ACCOUNT + tel;
        } else if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(userInfo.getPassword())) {
            params.put("login_username", account);
            // Third-party rows are saved by startOuth with the server's login token as password;
            // they are recognised only when the name contains "wechat" or "qphone", and any other
            // name sends its password as a real password.
            if (account.contains("wechat") || account.contains("qphone")) {
                // 第三方账号保存的是免密凭证
                params.put("login_token", userInfo.getPassword());
            } else {
                params.put("login_password", userInfo.getPassword());
            }
            saveAccount = account;
        } else {
            // 手机号验证码登录
            params.put("phone", tel);
            params.put("verify_code", userInfo.getVerifyCode());
            saveAccount = PHONE_ACCOUNT + tel;
        }
        // A password is saved only when one was typed in (the login_password branch); every other
        // branch saves the server's login_token, which becomes the credential for the next login.
        final String savePassword = params.containsKey("login_password") ? userInfo.getPassword() : null;
        AccountHttpHelper.getInstance().login(sign(params), new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // Saving runs before the caller's onSuccess, so the history list and "cur" row are
                // already up to date when the caller reacts.
                saveLoginAccount(context, saveAccount, savePassword != null ? savePassword : loginResponse.getLoginToken(), loginResponse);
                unionCallBack.onSuccess(loginResponse);
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onFailure(msg);
            }
        });
    }

    /**
     * 第三方登录：type "wechat" 传 {code}，"qphone"（一键登录）传 {access_token}
     */
    public void startOuth(final Context context, String type, Map<String, Object> map, final UnionCallBack<LoginResponse> unionCallBack) {
        // The caller's fields are added first and "type" last, so a "type" key in map is
        // overwritten.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.putAll(map);
        params.put("type", type);
        AccountHttpHelper.getInstance().login(URL_OAUTH_LOGIN, sign(params), new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // The account name comes from the server's user_name, not from the caller, and the
                // login token is saved as its password, which login() later sends as login_token
                // for wechat or qphone names.
                saveLoginAccount(context, loginResponse.getUnionUserAccount(), loginResponse.getLoginToken(), loginResponse);
                unionCallBack.onSuccess(loginResponse);
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onFailure(msg);
            }
        });
    }

    /* 记住登录的账号，设为当前账号，保存昵称 */
    private void saveLoginAccount(Context context, String account, String password, LoginResponse loginResponse) {
        // The account row is written first and "cur" is then pointed at it, so "cur" never names
        // an account that has no row.
        UserDao userDao = UserDao.getInstance(context);
        userDao.update(account, password);
        userDao.update(UserDao.CUR_ACCOUNT, account);
        // The nickname is stored under the account name plus "nick_name", so each saved account
        // keeps its own nickname.
        PreferenceUtil.putString(context, account + "nick_name", loginResponse.getNickName());
    }

    /**
     * 账号注册 {userAccount, password}
     */
    public void register(UserInfo userInfo, UnionCallBack<Object> unionCallBack) {
        // Any null field is dropped by sign and not sent as "null".
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("user_name", userInfo.getUserAccount());
        params.put("password", userInfo.getPassword());
        post(URL_REGISTER, params, unionCallBack);
    }

    /**
     * 手机号注册 {telNum, password, verifyCode}
     */
    public void registerByPhone(UserInfo userInfo, UnionCallBack<Object> unionCallBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("phone", userInfo.getTelNum());
        params.put("password", userInfo.getPassword());
        params.put("verify_code", userInfo.getVerifyCode());
        post(URL_REGISTER_PHONE, params, unionCallBack);
    }

    /**
     * 快速注册：服务端生成的账号和密码
     */
    public void getRegisterInfo(final UnionCallBack<UserInfo> unionCallBack) {
        // Only the public and device fields are sent; the generated account name and password come
        // back in data.
        post(URL_REGISTER_INFO, ServiceInfo.getServerPublicParams(), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                UserInfo userInfo = new UserInfo();
                // optString gives "" for missing fields, so the returned UserInfo never holds null
                // here.
                userInfo.setUserAccount(data.optString("user_name"));
                userInfo.setPassword(data.optString("password"));
                unionCallBack.onSuccess(userInfo);
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onFailure(msg);
            }
        });
    }

    /**
     * 发送验证码 {telNum, unionEvent[, token]}
     */
    public void requestVerifyCode(UserInfo userInfo, UnionCallBack<Object> unionCallBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("phone", userInfo.getTelNum());
        params.put("event", userInfo.getUnionEvent());
        // When there is no token, as in logged-out flows, this value is null and sign removes
        // access_token from the request.
        params.put("access_token", userInfo.getToken());
        post(URL_SEND_SMS, params, unionCallBack);
    }

    /**
     * 发送验证码，event: user_login、user_login2、user_register、phone_bind
     */
    public void requestVerifyCode(String phone, String event, UnionCallBack<Object> unionCallBack) {
        // Leaves token null, so this overload never sends access_token.
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phone);
        userInfo.setUnionEvent(event);
        requestVerifyCode(userInfo, unionCallBack);
    }

    /**
     * 登录后绑定/解绑手机的验证码 {telNum, token, unionEvent: phone_bind | phone_disbind}
     */
    public void requestVerifyCodeDisBind(UserInfo userInfo, UnionCallBack<Object> unionCallBack) {
        // Same request as requestVerifyCode; the event and token in userInfo are what set it
        // apart.
        requestVerifyCode(userInfo, unionCallBack);
    }

    /**
     * 绑定手机 {telNum, verifyCode, token, uid[, userAccount]}
     */
    public void bindTel(UserInfo userInfo, UnionCallBack<Object> unionCallBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", userInfo.getToken());
        params.put("user_id", userInfo.getUid());
        // user_name is optional; when the account is null, sign removes it.
        params.put("user_name", userInfo.getUserAccount());
        params.put("phone", userInfo.getTelNum());
        params.put("verify_code", userInfo.getVerifyCode());
        post(URL_BIND_PHONE, params, unionCallBack);
    }

    /**
     * 是否已绑定手机 {token, uid}
     */
    public void checkBindTel(UserInfo userInfo, final UnionCallBack<Boolean> unionCallBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", userInfo.getToken());
        params.put("user_id", userInfo.getUid());
        post(URL_CHECK_BIND_PHONE, params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // optBoolean gives false when is_bind_phone is missing, so a missing field reads
                // as not bound.
                unionCallBack.onSuccess(data.optBoolean("is_bind_phone"));
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onFailure(msg);
            }
        });
    }

    /**
     * 换绑第一步：验证原手机 {telNum, verifyCode, token}，返回解绑码
     */
    public void disBindTel(UserInfo userInfo, final UnionCallBack<String> unionCallBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", userInfo.getToken());
        params.put("phone", userInfo.getTelNum());
        params.put("verify_code", userInfo.getVerifyCode());
        post(URL_UNBIND_PHONE, params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The code is "" when the server leaves it out; exBindTel expects this value as
                // disBindCode.
                unionCallBack.onSuccess(data.optString("disbind_code"));
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onFailure(msg);
            }
        });
    }

    /**
     * 换绑第二步：凭解绑码绑定新手机 {telNum, verifyCode, token}
     */
    public void exBindTel(String oldPhone, String disBindCode, UserInfo userInfo, UnionCallBack<Object> unionCallBack) {
        // oldPhone and disBindCode come from the disBindTel step; the new phone and its code come
        // from userInfo.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", userInfo.getToken());
        params.put("old_phone", oldPhone);
        params.put("disbind_code", disBindCode);
        params.put("phone", userInfo.getTelNum());
        params.put("verify_code", userInfo.getVerifyCode());
        post(URL_REBIND_PHONE, params, unionCallBack);
    }

    /**
     * 第三方/手机账号首次设置密码
     */
    public void setFirstPassword(String token, String password, UnionCallBack<Object> unionCallBack) {
        // Both values are sent as given; a null token or password is dropped by sign and not sent.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", token);
        params.put("password", password);
        post(URL_SET_PASSWORD, params, unionCallBack);
    }

    /**
     * 用原密码修改密码 {userAccount, uid, token, password(原), newPassword}
     */
    public void resetPassword(UserInfo userInfo, UnionCallBack<Object> unionCallBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", userInfo.getToken());
        params.put("user_id", userInfo.getUid());
        params.put("user_name", userInfo.getUserAccount());
        // The current password goes in the password field and the new one in newPassword.
        params.put("old_password", userInfo.getPassword());
        params.put("new_password", userInfo.getNewPassword());
        post(URL_RESET_PASSWORD, params, unionCallBack);
    }

    /**
     * 登录后用绑定手机的验证码修改密码 {telNum, verifyCode, newPassword, token}
     */
    public void findPassword(UserInfo userInfo, UnionCallBack<Object> unionCallBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // Unlike forgetPassword, this includes access_token, for a user who is already logged in.
        params.put("access_token", userInfo.getToken());
        params.put("phone", userInfo.getTelNum());
        params.put("verify_code", userInfo.getVerifyCode());
        params.put("new_password", userInfo.getNewPassword());
        post(URL_FIND_PASSWORD, params, unionCallBack);
    }

    /**
     * 未登录时用绑定手机找回密码 {telNum, verifyCode, newPassword}
     */
    public void forgetPassword(UserInfo userInfo, UnionCallBack<Object> unionCallBack) {
        // No access_token is sent, since this is for a user who is not logged in.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("phone", userInfo.getTelNum());
        params.put("verify_code", userInfo.getVerifyCode());
        params.put("new_password", userInfo.getNewPassword());
        post(URL_FORGET_PASSWORD, params, unionCallBack);
    }

    /**
     * 用户中心信息，回调 data（is_bind_phone、phone、is_bind_identity、identity、pwd_resetable、user_name、user_id、is_vip、platform_score、ui）
     */
    public void getUserCenterInfo(String uid, String token, UnionCallBack<JSONObject> unionCallBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("user_id", uid);
        params.put("access_token", token);
        // The data object goes straight to the caller with no parsing.
        post(URL_USER_CENTER, params, unionCallBack);
    }

    /**
     * 提交实名认证 {name, idcard}
     */
    public void getUserCertifyInfo(String token, Map<String, Object> map, UnionCallBack<Object> unionCallBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // The caller's fields go in first and access_token last, so a token key in map is
        // overwritten by the argument.
        params.putAll(map);
        params.put("access_token", token);
        post(URL_CERTIFY, params, unionCallBack);
    }

    /**
     * 提交实名认证
     */
    public void identityBind(String token, String realName, String idCard, String uid, UnionCallBack<Object> unionCallBack) {
        // Sends to the same endpoint as getUserCertifyInfo, but builds name, idcard and user_id
        // from separate arguments.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", token);
        params.put("user_id", uid);
        params.put("name", realName);
        params.put("idcard", idCard);
        post(URL_CERTIFY, params, unionCallBack);
    }

    @SuppressWarnings("unchecked")
    private void post(String url, Map<String, Object> params, UnionCallBack<? super JSONObject> unionCallBack) {
        // Callers pass callbacks typed for Object or JSONObject; either way onSuccess receives the
        // data JSONObject.
        AccountHttpHelper.getInstance().post(url, sign(params), (UnionCallBack<JSONObject>) unionCallBack);
    }

    /* 未填的参数不上传，其余加设备信息后签名 */
    private Map<String, Object> sign(Map<String, Object> params) {
        // Removes every entry whose value is null through the map's values view; empty strings are
        // kept and sent, and the map passed in is changed and returned.
        params.values().removeAll(Collections.singleton(null));
        return ServiceInfo.putClientInfoAndSign(params);
    }
}
