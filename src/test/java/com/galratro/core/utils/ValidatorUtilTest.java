/*
 * Checks input validation: ValidatorUtil.isIDCard against format, date, check digit, the case of a
 * final X, and null; and UiUtil's phone, password and SMS-code validators, which return false and
 * show a toast on bad input but return true without a toast on good input.
 */
package com.galratro.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ValidatorUtilTest {

    @Test
    public void idCardNeedsFormatDateAndCheckDigit() {
        assertTrue(ValidatorUtil.isIDCard("11010519491231002X"));
        assertTrue(ValidatorUtil.isIDCard("11010519491231002x"));
        // Each rejected number differs from the valid one in a single point: the check digit, the
        // length, or the month.
        assertFalse(ValidatorUtil.isIDCard("110105194912310021")); // 校验码错误
        assertFalse(ValidatorUtil.isIDCard("11010519491231002"));  // 17位
        assertFalse(ValidatorUtil.isIDCard("11010519491331002X")); // 13月
        assertFalse(ValidatorUtil.isIDCard(null));
    }

    @Test
    public void validatorsToastAndRefuse() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(UiUtil.validateTel(app, "1234567"));
        // Idling first lets any toast posted to the main looper appear before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("请输入正确的手机号～", ShadowToast.getTextOfLatestToast());

        assertFalse(UiUtil.validateInput(app, "player01", "12345"));
        ShadowLooper.idleMainLooper();
        assertEquals("密码不能少于6位哦～", ShadowToast.getTextOfLatestToast());

        assertFalse(UiUtil.validateSmsCode(app, ""));
        ShadowLooper.idleMainLooper();
        assertEquals("请输入验证码～", ShadowToast.getTextOfLatestToast());

        // The count taken before the valid calls must be unchanged afterwards, which shows that
        // valid input raises no toast.
        int toasts = ShadowToast.shownToastCount();
        assertTrue(UiUtil.validateTel(app, "13800138000"));
        assertTrue(UiUtil.validateInput(app, "player01", "123456"));
        ShadowLooper.idleMainLooper();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
