package com.galratro.ui2.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.galratro.ui3.Screens;
import com.galratro.ui2.fragment.AccountRegisterFragment;
import com.galratro.ui2.fragment.BindPhoneFragment;
import com.galratro.ui2.fragment.CitizenCertificationFragment;
import com.galratro.ui2.fragment.FeedBackFragment;
import com.galratro.ui2.fragment.ForgetPwdFragment;
import com.galratro.ui2.fragment.LoginFragment;
import com.galratro.ui2.fragment.PhoneRegisterFragment;
import com.galratro.ui2.fragment.ProtocolFragment;
import com.sdk.invoke.InvokeUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentCommonContainerActivityTest {

    @Test
    public void types10To17ShowTheirPages() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Object[][] pages = {
                {10, AccountRegisterFragment.class, "账号注册"},
                {11, PhoneRegisterFragment.class, "手机注册"},
                {12, ProtocolFragment.class, "用户协议"},
                {13, FeedBackFragment.class, "联系客服"},
                {14, BindPhoneFragment.class, "绑定手机"},
                {15, LoginFragment.class, null},
                {16, ForgetPwdFragment.class, "找回密码"},
                {17, CitizenCertificationFragment.class, "实名认证"},
        };
        for (Object[] page : pages) {
            InvokeUi.invokeFragmentCommonContainer(game, (Integer) page[0]);
            FragmentCommonContainerActivity screen = Screens.startNext(FragmentCommonContainerActivity.class);
            Fragment shown = screen.getSupportFragmentManager()
                    .findFragmentById(Screens.view(screen, "zk_container_layout_main_frame").getId());
            assertEquals("type " + page[0], page[1], shown.getClass());
            if (page[2] == null) {
                assertEquals(View.GONE, Screens.view(screen, "zk_res2_rl_titlebar").getVisibility());
            } else {
                assertEquals(page[2], ((TextView) Screens.view(screen, "zk_res2_title")).getText().toString());
            }
        }
    }
}
