/*
 * Tests ResetPwdActivity. phoneSignIn first gives 13712345678 an account; the screen then requests
 * an SMS code with the forgot_password event and sends phone, code and new password to
 * forget_password before closing with a toast. The code is read back from the server through
 * AccountApi, so the send_sms request must finish before it is read.
 */
package com.galratro.ui3.activity;

import static com.galratro.ui3.Screens.await;
import static com.galratro.ui3.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dormezo.standin.AccountApi;
import com.dormezo.standin.StandInServer;
import com.galratro.ui3.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {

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
    public void smsCodeAndNewPasswordResetThePasswordOfThePhonesAccount() throws Exception {
        Screens.phoneSignIn(server, "13712345678");
        // as InvokeUi.invokeResetPwdTip(ctx)
        ResetPwdActivity activity = Robolectric.buildActivity(ResetPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResetPwdActivity.class)).setup().get();

        ((EditText) view(activity, "zk_new_main_edt_phone")).setText("13712345678");
        TextView getCode = view(activity, "zk_new_tv_phone_code");
        getCode.performClick();
        // The button text turning into the countdown shows the send_sms answer came back, which
        // must happen before the code is read.
        await("the code countdown", () -> getCode.getText().toString().startsWith("重新获取("));
        assertEquals("forgot_password", server.last("/user/v1.0/send_sms").get("event"));

        // lastCode returns the code the server issued to that phone.
        String code = AccountApi.of(server).lastCode("13712345678");
        ((EditText) view(activity, "zk_new_input_phone_code")).setText(code);
        ((EditText) view(activity, "zk_new_main_edt_pwd_new")).setText("newpass123");
        view(activity, "zk_new_main_tv_reset_login").performClick();
        await("the activity to close", activity::isFinishing);

        Map<String, String> sent = server.last("/user/v1.0/forget_password");
        assertEquals("13712345678", sent.get("phone"));
        assertEquals(code, sent.get("verify_code"));
        assertEquals("newpass123", sent.get("new_password"));
        // toast idles the looper first, so the toast posted on success is seen.
        assertEquals("修改成功,请重新登录", Screens.toast());
    }
}
