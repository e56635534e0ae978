/*
 * Checks that showProgressTip returns a dialog that is already showing, that an empty message
 * falls back to the default text in nano_progress_msg, and that hideProgressTip dismisses that
 * same dialog.
 */
package com.lanrinex.nanobox.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dormezo.zkxs26.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressUtilTest {

    @Test
    public void tipShowsWithDefaultTextAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The empty string is what selects the default "请稍后..." text asserted below.
        Dialog tip = ProgressUtil.showProgressTip(activity, "");
        assertTrue(tip.isShowing());
        assertEquals("请稍后...", ((TextView) tip.findViewById(R.id.nano_progress_msg)).getText().toString());
        ProgressUtil.hideProgressTip(tip);
        assertFalse(tip.isShowing());
    }
}
