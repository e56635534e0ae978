package com.galratro.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormezo.standin.StandInServer;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.usercenter.UserManager;
import com.galratro.ui3.Screens;
import com.galratro.ui.activity.CommonWebviewActivity;
import com.sdk.invoke.InvokeUi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WelfareActivityTest {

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
    public void welfareListsTheGiftsAndOpensOne() throws Exception {
        String giftUrl = server.url() + "/page/gift.html";
        server.route("/user/v1.0/user_center", p -> StandInServer.ok(StandInServer.map(
                "user_name", "zk_player", "is_vip", true, "platform_score", 120,
                "ui", StandInServer.map("index", Arrays.asList(), "show_platform_score", 1,
                        "gift", Arrays.asList(StandInServer.map("title", "新手礼包", "url", giftUrl))))));
        UnionUserInfo user = new UnionUserInfo();
        user.setUnion_user_id("10001");
        user.setAccess_token("token");
        UserManager.getInstance().setUserInfo(user);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        new InvokeUi().invokeWelfare(game);
        WelfareActivity screen = Screens.startNext(WelfareActivity.class);
        ListView list = Screens.view(screen, "zk_float_btn_account_listView");
        Screens.await("gift list", () -> list.getAdapter() != null);

        Map<String, String> request = server.last("/user/v1.0/user_center");
        assertEquals("token", request.get("access_token"));
        assertEquals("账号：zk_player", ((TextView) Screens.view(screen, "zk_float_btn_account_user_name")).getText().toString());
        assertEquals("120", ((TextView) Screens.view(screen, "zk_tv_value_platform_score")).getText().toString());
        assertEquals(View.VISIBLE, Screens.view(screen, "zk_iv_vip_user").getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("新手礼包", ((TextView) Screens.view(item, "zk_float_btn_account_item_name")).getText().toString());

        list.performItemClick(item, 0, 0);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(giftUrl, web.getStringExtra("type_url"));
        assertEquals("新手礼包", web.getStringExtra("ActivityType"));
    }
}
