/*
 * Covers the real-name fragment in both states the extras select. With empty real_name and id_card
 * it shows an entry form whose submission reaches the server's certify path. With both filled it
 * shows the stored values masked instead. The first test signs in so the request carries a
 * session; the second does not sign in.
 */
package com.galratro.ui.floatview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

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
public class RnCertificationFragmentTest {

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
    public void realNameReachesTheServer() throws Exception {
        Screens.signIn(server, "zk_realname01", "password1");
        // as the user centre's "实名认证" item starts it for a user not yet verified
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFragmentContainerActivity.class)
                .putExtra("type", "实名认证").putExtra("user_name", "zk_realname01")
                .putExtra("real_name", "").putExtra("id_card", "");
        CommonFragmentContainerActivity screen = Robolectric.buildActivity(CommonFragmentContainerActivity.class, intent).setup().get();

        Screens.type(screen, "zk_float_btn_account_real_name_name", "张三");
        Screens.type(screen, "zk_float_btn_account_real_name_number", "11010519491231002X");
        Screens.click(screen, "zk_real_name_btn_save");
        Screens.await("verified", screen::isFinishing);

        // The form sends the name as "name" and the ID number as "idcard".
        Map<String, String> request = server.last("/user/v1.0/certify");
        assertEquals("张三", request.get("name"));
        assertEquals("11010519491231002X", request.get("idcard"));
        assertEquals("认证成功", Screens.toast());
    }

    @Test
    public void verifiedUserSeesTheirMaskedNameAndIdCard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFragmentContainerActivity.class)
                .putExtra("type", "实名认证").putExtra("user_name", "zk_realname02")
                .putExtra("real_name", "张三").putExtra("id_card", "11010519491231002X");
        CommonFragmentContainerActivity screen = Robolectric.buildActivity(CommonFragmentContainerActivity.class, intent).setup().get();
        // The name keeps its first character and masks the rest, so "张三" shows as "张*".
        assertEquals("张*", ((TextView) Screens.view(screen, "zk_real_name_number")).getText().toString());
        // The ID keeps its first 3 and last 4 characters; an 18-character number leaves 11 masked,
        // "110" + 11 asterisks + "002X".
        assertEquals("110***********002X", ((TextView) Screens.view(screen, "zk_real_name_id_card")).getText().toString());
    }
}
