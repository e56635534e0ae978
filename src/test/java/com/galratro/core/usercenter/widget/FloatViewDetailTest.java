/*
 * Tests the float user centre's frame: the left tab bar, switching between the account page and
 * the web page, back handling, and recreation. setUp logs in a fresh phone user through
 * UserCenterHost, opens the centre, and keeps the left ListView together with children 1 and 2 of
 * the content layout: the account page and the BaseWebView. Each test stops the host afterwards.
 */
package com.galratro.core.usercenter.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galratro.core.usercenter.UserCenterHost;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.widgetv2.FloatViewLeftItemAdapter;
import com.sdk.invoke.InvokeUi;
import com.welrilio.union.res.BaseWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FloatViewDetailTest {

    private UserCenterHost host;
    private ListView leftBar;
    private View accountView;
    private BaseWebView webView;

    @Before
    public void setUp() throws Exception {
        host = new UserCenterHost();
        host.loginByPhone("13800004444");
        host.open();
        leftBar = host.view("zk_new_main_lv_user_center_left_bar");
        LinearLayout content = host.view("zk_new_main_ll_user_center_content");
        // The pages are taken by position inside the content layout, so reordering that layout
        // breaks these lookups.
        accountView = content.getChildAt(1);
        webView = (BaseWebView) content.getChildAt(2);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void tab(int position) {
        // Clicks the row view itself; ListView.getChildAt only counts rows that have been laid
        // out, and all five rows are.
        leftBar.getChildAt(position).performClick();
    }

    @Test
    public void leftBarSwitchesBetweenAccountPageAndWebPage() {
        FloatViewLeftItemAdapter adapter = (FloatViewLeftItemAdapter) leftBar.getAdapter();
        assertEquals(5, adapter.getCount());
        // the header names the logged-in account (a phone account by its masked number) and its id
        host.waitText("zk_new_main_tv_user_center_name", "138****4444");
        // The id line is "ID：" with a full-width colon, followed by the current user's
        // union_user_id.
        host.waitText("zk_new_main_tv_user_center_id", "ID：" + UserManager.getInstance().getUserInfo().getUnion_user_id());
        assertTrue(accountView.isShown());
        assertEquals(View.GONE, webView.getVisibility());

        // Row 4 is titled 客服 and shows the web page; row 0 is titled 账号 and brings the account
        // page back.
        tab(4);
        assertEquals("客服", adapter.getCurrentTitle());
        assertTrue(webView.isShown());
        assertEquals(View.GONE, accountView.getVisibility());

        tab(0);
        assertEquals("账号", adapter.getCurrentTitle());
        assertTrue(accountView.isShown());
        assertEquals(View.GONE, webView.getVisibility());
    }

    @Test
    public void backOnAccountRootKeepsThePageAndOnAWebSubPageGoesBackInTheWeb() {
        // On the account root, back leaves the page in place, so the password row is still shown.
        host.click("zk_new_main_tv_user_center_back");
        host.view("zk_new_lv_user_center_pwd");

        tab(1);
        // a link on the page opens a sub page (an address with parameters)
        shadowOf(webView).pushEntryToHistory(host.server.url() + "/#/");
        shadowOf(webView).pushEntryToHistory(host.server.url() + "/?gift_id=1");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, host.server.url() + "/?gift_id=1");
        host.click("zk_new_main_tv_user_center_back");
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void userCentreRecreatedWithItsActivityShowsAgain() {
        // Uses its own ActivityController so that recreate() can destroy and rebuild the activity;
        // game.get() then returns the new instance, whose fragment manager must hold the restored
        // "user_center" fragment.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        new InvokeUi().invokeUserCenter(game.get());
        shadowOf(Looper.getMainLooper()).idle();
        game.recreate();
        FloatViewDetail detail = (FloatViewDetail) game.get().getFragmentManager().findFragmentByTag("user_center");
        assertTrue(detail.getView().findViewById(UIManager.getID(game.get(), "zk_new_main_lv_user_center_left_bar")).isShown());
    }
}
