/*
 * Tests the phone-bind tip that InvokeUi.invokeBindPhoneOnlyFromPay shows for a signed-in user.
 * The tip is found in the activity's FragmentManager under the tag bind_phone_tip. The test
 * requests a code with the phone_bind event and enters it, then expects bind_phone to carry the
 * user's token, id and phone, a success toast, a user_center request, the certify_id_tip fragment
 * to appear and the bind tip to be gone.
 */
package com.galratro.ui3.dialog;

import static com.galratro.ui3.Screens.await;
import static com.galratro.ui3.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormezo.standin.AccountApi;
import com.dormezo.standin.StandInServer;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.ui3.Screens;
import com.sdk.invoke.InvokeUi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTipTest {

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
    public void afterPayAnUnboundUserBindsAPhoneByCodeThenIsAskedForRealName() throws Exception {
        UnionUserInfo user = Screens.signIn(server, "player01", "pass123456");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // UnionSDK.onCreate runs with the activity before the invoker is called.
        UnionSDK.getInstance().onCreate(activity, null);

        new InvokeUi().invokeBindPhoneOnlyFromPay(activity, user.getAccess_token(), user.getUnion_user_id());
        // The tip appears later, so the test waits for its tag instead of checking at once.
        await("the bind phone tip", () -> activity.getFragmentManager().findFragmentByTag("bind_phone_tip") != null);
        BindPhoneTip tip = (BindPhoneTip) activity.getFragmentManager().findFragmentByTag("bind_phone_tip");

        ((EditText) view(tip.rootView, "zk_new_main_edt_phone")).setText("13612345678");
        TextView getCode = view(tip.rootView, "zk_new_tv_phone_code");
        getCode.performClick();
        EditText code = view(tip.rootView, "zk_new_input_phone_code");
        await("the code countdown", () -> getCode.getText().toString().startsWith("重新获取("));
        // The code field must be visible once the countdown has begun.
        assertEquals(View.VISIBLE, code.getVisibility());
        assertEquals("phone_bind", server.last("/user/v1.0/send_sms").get("event"));

        // No submit button is clicked: entering the code alone is expected to start binding, which
        // the wait below sees through the real-name tip appearing.
        code.setText(AccountApi.of(server).lastCode("13612345678"));
        await("the real-name tip", () -> activity.getFragmentManager().findFragmentByTag("certify_id_tip") != null);
        Map<String, String> bind = server.last("/user/v1.0/bind_phone");
        assertEquals(user.getAccess_token(), bind.get("access_token"));
        assertEquals(user.getUnion_user_id(), bind.get("user_id"));
        assertEquals("13612345678", bind.get("phone"));
        assertEquals("绑定手机号码成功", Screens.toast());
        // A user_center request must have been made by this point.
        assertNotNull(server.last("/user/v1.0/user_center"));
        // The bind tip is removed by the time the real-name tip shows.
        assertNull(activity.getFragmentManager().findFragmentByTag("bind_phone_tip"));
    }
}
