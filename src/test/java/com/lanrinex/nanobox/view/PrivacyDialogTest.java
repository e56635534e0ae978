/*
 * Drives PrivacyDialog inside a Robolectric activity. The dialog is taken from
 * ShadowDialog.getLatestDialog, its view tree is flattened by collect, and buttons are found by
 * their label. Agreeing must run the listener, close the dialog and leave the activity running.
 * Refusing on a second dialog must finish the activity.
 */
package com.lanrinex.nanobox.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    /**
     * Depth-first walk that adds each view before its children, so the list holds the root and
     * every view below it, in tree order.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static Button button(Dialog dialog, String text) {
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        for (View v : views) {
            // contentEquals compares the String with the button's CharSequence text, which need
            // not be a String; the first match in tree order is returned.
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void showsAssetPageAndAgreeCallsListenerRefuseFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] agreed = {false};
        PrivacyDialog.show(activity, null, () -> agreed[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        WebView web = null;
        // The loop keeps the last WebView found in tree order.
        for (View v : views) if (v instanceof WebView) web = (WebView) v;
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().equals("file:///android_asset/nano_privacy_policy.html"));

        button(dialog, "同意").performClick();
        assertTrue(agreed[0]);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A fresh dialog is shown because agreeing dismissed the first one; its listener does
        // nothing, so only the finishing state is checked.
        PrivacyDialog.show(activity, null, () -> { });
        button(ShadowDialog.getLatestDialog(), "拒绝").performClick();
        assertTrue(activity.isFinishing());
    }
}
