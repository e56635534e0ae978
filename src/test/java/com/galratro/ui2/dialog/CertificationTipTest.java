/*
 * Checks that a CertificationTip shown through the framework FragmentManager is restored after its
 * host activity is recreated, and that the restored dialog's view still has the customer-service
 * info field.
 */
package com.galratro.ui2.dialog;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.DialogFragment;

import com.galratro.ui3.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CertificationTipTest {

    @Test
    public void theTipIsShownAgainWhenTheScreenIsRecreated() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        new CertificationTip().setContext(game.get()).show(game.get().getFragmentManager(), "tip");
        // Commits the show at once, so the dialog is in the manager before recreate.
        game.get().getFragmentManager().executePendingTransactions();

        // recreate destroys and rebuilds the activity; the dialog is then found by its tag in the
        // new instance's manager.
        game.recreate();
        DialogFragment tip = (DialogFragment) game.get().getFragmentManager().findFragmentByTag("tip");
        assertNotNull(Screens.view(tip.getView(), "zk_res2_tv_kefu_info"));
    }
}
