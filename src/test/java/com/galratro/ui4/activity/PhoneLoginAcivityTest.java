/*
 * Covers SMS login. After the phone is typed, the code button sends /user/v1.0/send_sms with event
 * user_login2 and starts a countdown that disables the button. The code the server issued is read
 * through AccountApi and typed in, which alone starts the login with phone and verify_code. The
 * account reported to LoginResult is the phone number behind a fixed prefix.
 */
package com.galratro.ui4.activity;

import static com.galratro.ui3.Screens.await;
import static com.galratro.ui3.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.dormezo.standin.AccountApi;
import com.dormezo.standin.StandInServer;
import com.galratro.ui3.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginAcivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        Screens.stopServer(server);
    }

    @Test
    public void smsCodeOfFourDigitsLogsInWithThePhone() throws Exception {
        Screens.LoginResult result = Screens.LoginResult.install();
        LoginActivtiy hub = Screens.startNext(LoginActivtiy.class);
        Screens.click(hub, "zk_new_main_ll_login_phone");
        PhoneLoginAcivity activity = Screens.startNext(PhoneLoginAcivity.class);

        ((EditText) view(activity, "zk_new_main_edt_phone")).setText("13912345678");
        TextView getCode = view(activity, "zk_new_tv_phone_code");
        getCode.performClick();
        // The countdown text appears once sending starts, and waiting for it ensures the server
        // holds a code before lastCode reads it.
        await("the code countdown", () -> getCode.getText().toString().startsWith("重新获取("));
        assertFalse(getCode.isEnabled());
        assertEquals("user_login2", server.last("/user/v1.0/send_sms").get("event"));

        String code = AccountApi.of(server).lastCode("13912345678");
        ((EditText) view(activity, "zk_new_input_phone_code")).setText(code);
        await("the login callback", () -> result.response != null);
        Map<String, String> login = server.last("/user/v1.0/login");
        assertEquals("13912345678", login.get("phone"));
        assertEquals(code, login.get("verify_code"));
        assertEquals("手机登录:13912345678", result.response.getUnionUserAccount());
        assertTrue(activity.isFinishing());
        // The hub finishes after the phone screen, so it is awaited.
        await("the hub to close", hub::isFinishing);
    }
}
