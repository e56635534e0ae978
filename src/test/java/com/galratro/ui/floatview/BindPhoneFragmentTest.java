/*
 * Runs the bind-phone and change-phone flows of CommonFragmentContainerActivity against a server
 * that setUp starts and tearDown stops for each test. start builds the screen from the same extras
 * the user centre passes. smsCode presses a get-code button, waits until the server records a new
 * code for that phone, and types it in. The test binds a phone, then changes it in two steps,
 * first confirming the old number and then entering a new one, and checks the phone each request
 * carried.
 */
package com.galratro.ui.floatview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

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

@RunWith(RobolectricTestRunner.class)
public class BindPhoneFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        Screens.stopServer(server);
    }

    /**
     * The type extra selects the fragment; tel is null when no phone is bound yet.
     */
    private CommonFragmentContainerActivity start(String type, String tel) {
        // as the user centre's "手机绑定" item starts it (换绑手机 once a phone is bound)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFragmentContainerActivity.class)
                .putExtra("type", type).putExtra("user_name", "zk_phone01").putExtra("tel", tel);
        return Robolectric.buildActivity(CommonFragmentContainerActivity.class, intent).setup().get();
    }

    /* presses "get code" for a phone and types the SMS code the stand-in sent */
    private void smsCode(CommonFragmentContainerActivity screen, String phone) throws InterruptedException {
        // These default ids belong to the change-phone steps; the bind step passes its own ids.
        smsCode(screen, phone, "zk_float_btn_account_bind_phone_get_code", "zk_float_btn_account_bind_phone_code");
    }

    private void smsCode(CommonFragmentContainerActivity screen, String phone, String getCode, String code) throws InterruptedException {
        AccountApi api = AccountApi.of(server);
        // The previous code is remembered so an old one is not taken: confirming 13800138001
        // during the change must wait for a code other than the one issued when it was bound.
        String before = api.lastCode(phone);
        Screens.click(screen, getCode);
        Screens.await("sms code", () -> api.lastCode(phone) != null && !api.lastCode(phone).equals(before));
        Screens.type(screen, code, api.lastCode(phone));
    }

    @Test
    public void bindThenChangePhoneReachTheServer() throws Exception {
        Screens.signIn(server, "zk_phone01", "password1");

        // With no tel extra the screen opens the bind form.
        CommonFragmentContainerActivity bind = start("手机绑定", null);
        Screens.type(bind, "zk_res2_etx_phone", "13800138001");
        smsCode(bind, "13800138001", "zk_res2_btn_get_verify_code", "zk_res2_etx_verify_code");
        Screens.click(bind, "zk_res2_btn_bind_phone");
        Screens.await("bound", bind::isFinishing);
        assertEquals("13800138001", server.last("/user/v1.0/bind_phone").get("phone"));

        // With the bound phone passed in, the change flow starts by confirming that old number.
        CommonFragmentContainerActivity change = start("换绑手机", "13800138001");
        smsCode(change, "13800138001");
        Screens.click(change, "zk_bind_btn_submit");
        // The second step replaces the fragment in the main frame with ExBindPhoneFragment, where
        // the new number is entered.
        Screens.await("new phone step", () -> change.getSupportFragmentManager()
                .findFragmentById(Screens.view(change, "zk_container_layout_main_frame").getId()) instanceof ExBindPhoneFragment);
        Screens.type(change, "zk_float_btn_account_bind_phone_number", "13900139002");
        smsCode(change, "13900139002");
        Screens.click(change, "zk_bind_btn_submit");
        Screens.await("phone changed", change::isFinishing);

        // server.last returns the most recent request to that path, so this reads the rebind, not
        // the earlier bind.
        assertEquals("13900139002", server.last("/user/v1.0/rebind_phone").get("phone"));
        assertEquals("换绑手机成功", Screens.toast());
    }
}
