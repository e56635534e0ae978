package com.galratro.core.server.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dormezo.standin.AccountApi;
import com.dormezo.standin.StandInServer;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private StandInServer server;
    private AccountApi api;
    /**
     * One manager per test instance; JUnit builds a new instance for each test method.
     */
    private final AccountManager accounts = new AccountManager();
    private final Context context = RuntimeEnvironment.getApplication();

    /** What a call answered: the onSuccess value, or the onFailure message. */
    private static class Result {
        /**
         * Only one of value and error is set per call, depending on which callback fired.
         */
        Object value;
        String error;
    }

    /**
     * Blocks until either callback fires and returns what it carried. The latch counts down once,
     * so the first answer releases the wait. The fields are written before countDown, so the
     * waiting thread reads them once await returns. With no answer in 10 s, the test fails with
     * "no answer".
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Result call(Consumer<UnionCallBack> request) throws InterruptedException {
        Result result = new Result();
        CountDownLatch latch = new CountDownLatch(1);
        request.accept(new UnionCallBack() {
            @Override
            public void onSuccess(Object value) {
                result.value = value;
                latch.countDown();
            }

            @Override
            public void onFailure(String msg) {
                result.error = msg;
                latch.countDown();
            }
        });
        assertTrue("no answer", latch.await(10, TimeUnit.SECONDS));
        return result;
    }

    /**
     * Asserts the call did not fail and returns its value. The unchecked cast takes effect at the
     * caller's assignment, so expecting the wrong type throws ClassCastException there rather than
     * here.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static <T> T ok(Consumer<UnionCallBack> request) throws InterruptedException {
        Result result = call(request);
        assertEquals(null, result.error);
        return (T) result.value;
    }

    @Before
    public void startServer() throws Exception {
        // A new server and a new zk.server value for each test, cleared again in stopServer.
        server = StandInServer.start(0);
        System.setProperty("zk.server", server.url());
        api = AccountApi.of(server);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("zk.server");
    }

    /**
     * Builds a password-login request with only account and password set.
     */
    private UserInfo user(String account, String password) {
        UserInfo info = new UserInfo();
        info.setUserAccount(account);
        info.setPassword(password);
        return info;
    }

    /* logs in with a password; answers the access token the login's authorize code stands for */
    private String login(String account, String password) throws InterruptedException {
        LoginResponse response = ok(cb -> accounts.login(context, user(account, password), 1, cb));
        return (String) server.authorizeCodes.get(response.getAuthorizeCode()).get("access_token");
    }

    private String sms(String phone, String event, String token) throws InterruptedException {
        UserInfo info = new UserInfo();
        info.setTelNum(phone);
        info.setUnionEvent(event);
        info.setToken(token);
        ok(cb -> accounts.requestVerifyCodeDisBind(info, cb));
        return api.lastCode(phone);
    }

    @Test
    public void quickRegisterThenPasswordLoginIsRememberedAndWrongPasswordRefused() throws Exception {
        // The registration suggestion supplies both account and password, and the same object is
        // registered and then logged in.
        UserInfo suggestion = ok(cb -> accounts.getRegisterInfo(cb));
        ok(cb -> accounts.register(suggestion, cb));
        LoginResponse response = ok(cb -> accounts.login(context, suggestion, 1, cb));

        assertEquals(suggestion.getUserAccount(), response.getUnionUserAccount());
        assertEquals(suggestion.getUserAccount(), server.authorizeCodes.get(response.getAuthorizeCode()).get("user_name"));
        UserDao dao = UserDao.getInstance(context);
        // The CUR_ACCOUNT row stores the current account name in its password column; the
        // account's own row stores its password.
        assertEquals(suggestion.getUserAccount(), dao.findPassword(UserDao.CUR_ACCOUNT));
        assertEquals(suggestion.getPassword(), dao.findPassword(suggestion.getUserAccount()));

        // The same account with another password gets the server's 密码错误 message through onFailure.
        Result wrong = call(cb -> accounts.login(context, user(suggestion.getUserAccount(), "wrong-pass"), 1, cb));
        assertEquals("密码错误", wrong.error);
    }

    @Test
    public void phoneCodeLoginThenTokenReloginFromTheHistory() throws Exception {
        UserInfo phoneLogin = new UserInfo();
        phoneLogin.setTelNum("13800138000");
        phoneLogin.setVerifyCode("0000");
        // A code that was never issued is refused with 验证码错误 before any code is requested.
        assertEquals("验证码错误", call(cb -> accounts.login(context, phoneLogin, 1, cb)).error);

        ok(cb -> accounts.requestVerifyCode("13800138000", "user_login2", cb));
        phoneLogin.setVerifyCode(api.lastCode("13800138000"));
        LoginResponse response = ok(cb -> accounts.login(context, phoneLogin, 1, cb));
        assertEquals("手机登录:13800138000", response.getUnionUserAccount());

        // the history row (account "手机登录:<tel>", login token as password) logs in again without a code
        UserInfo row = UserDao.getInstance(context).findAllByTimeOrder().get(0);
        assertEquals("手机登录:13800138000", row.getUserAccount());
        // Logs in again with the history row as found, with no verification code.
        LoginResponse again = ok(cb -> accounts.login(context, row, 1, cb));
        assertEquals("手机登录:13800138000", again.getUnionUserAccount());

        // a phone account has no password yet: it may set one, once
        String token = (String) server.authorizeCodes.get(again.getAuthorizeCode()).get("access_token");
        ok(cb -> accounts.setFirstPassword(token, "secret9", cb));
        JSONObject centre = ok(cb -> accounts.getUserCenterInfo(null, token, cb));
        // After the first password is set, pwd_resetable reads false.
        assertFalse(centre.getBoolean("pwd_resetable"));
        assertEquals("13800138000", centre.getString("phone"));
    }

    @Test
    public void bindChangePhonePasswordsCertifyAndUserCentre() throws Exception {
        ok(cb -> accounts.register(user("player01", "secret1"), cb));
        String token = login("player01", "secret1");
        // A freshly registered account starts with no bound phone and no identity.
        JSONObject centre = ok(cb -> accounts.getUserCenterInfo(null, token, cb));
        assertFalse(centre.getBoolean("is_bind_phone"));
        assertFalse(centre.getBoolean("is_bind_identity"));

        // bind a phone
        UserInfo bind = new UserInfo();
        bind.setTelNum("13900001111");
        bind.setToken(token);
        bind.setVerifyCode(sms("13900001111", "phone_bind", token));
        // The bind step reuses the code issued for phone_bind with the same token.
        ok(cb -> accounts.bindTel(bind, cb));
        UserInfo check = new UserInfo();
        check.setToken(token);
        assertEquals(Boolean.TRUE, ok(cb -> accounts.checkBindTel(check, cb)));

        // change it: verify the old phone, then bind the new one with the disbind code
        UserInfo old = new UserInfo();
        old.setTelNum("13900001111");
        old.setToken(token);
        old.setVerifyCode(sms("13900001111", "phone_disbind", token));
        // Unbinding the old phone answers a code that exBindTel then presents together with the
        // old number to bind the new one.
        String disBindCode = ok(cb -> accounts.disBindTel(old, cb));
        UserInfo fresh = new UserInfo();
        fresh.setTelNum("13900002222");
        fresh.setToken(token);
        fresh.setVerifyCode(sms("13900002222", "phone_bind", token));
        ok(cb -> accounts.exBindTel("13900001111", disBindCode, fresh, cb));

        // passwords: reset with the old one, find with the bound phone's code, forget while logged out
        UserInfo reset = user("player01", "nope12");
        reset.setNewPassword("secret2");
        reset.setToken(token);
        // A wrong old password is refused with 原密码错误; the same request succeeds once the password
        // is corrected, leaving secret2.
        assertEquals("原密码错误", call(cb -> accounts.resetPassword(reset, cb)).error);
        reset.setPassword("secret1");
        ok(cb -> accounts.resetPassword(reset, cb));
        UserInfo find = new UserInfo();
        find.setTelNum("13900002222");
        find.setToken(token);
        find.setNewPassword("secret3");
        find.setVerifyCode(sms("13900002222", "forgot_password", null));
        // findPassword uses the bound phone's code together with the login token and sets secret3.
        ok(cb -> accounts.findPassword(find, cb));
        UserInfo forget = new UserInfo();
        forget.setTelNum("13900002222");
        forget.setNewPassword("secret4");
        forget.setVerifyCode(sms("13900002222", "forgot_password", null));
        // forgetPassword carries no token, only phone and code, and sets secret4. The last change
        // wins: secret3 is refused below and secret4 logs in.
        ok(cb -> accounts.forgetPassword(forget, cb));
        assertEquals("密码错误", call(cb -> accounts.login(context, user("player01", "secret3"), 1, cb)).error);
        String token2 = login("player01", "secret4");
        // An account that already has a password cannot set a first one.
        assertEquals("已设置过密码", call(cb -> accounts.setFirstPassword(token2, "secret5", cb)).error);

        // real name: a bad ID number is refused, a valid one kept
        Map<String, Object> bad = new HashMap<>();
        bad.put("name", "张三");
        bad.put("idcard", "110101199003070012");
        // Of the two ID numbers, the server refuses the first with 身份证号码不正确 and accepts the
        // second.
        assertEquals("身份证号码不正确", call(cb -> accounts.getUserCertifyInfo(token2, bad, cb)).error);
        bad.put("idcard", "110101199003070011");
        ok(cb -> accounts.getUserCertifyInfo(token2, bad, cb));

        // The final user centre state reflects every step: the new phone, a password set, the kept
        // identity and the original user name.
        JSONObject after = ok(cb -> accounts.getUserCenterInfo(null, token2, cb));
        assertTrue(after.getBoolean("is_bind_phone"));
        assertEquals("13900002222", after.getString("phone"));
        assertFalse(after.getBoolean("pwd_resetable"));
        assertTrue(after.getBoolean("is_bind_identity"));
        assertEquals("张三", after.getJSONObject("identity").getString("realname"));
        assertEquals("player01", after.getString("user_name"));
    }
}
