/*
 * Checks that both buttons of the exit screen finish it and report to the game's ExitCallBack.
 * exitScreen asks UnionSDK to exit from a plain activity and returns the ExitActivity that call
 * started. Each callback appends to one shared builder, so the second round's assertion expects
 * the first answer still at the front.
 */
package com.galratro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.ui3.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /**
     * Answers are appended in call order, each ended by ";", e.g. "continue;exit;" after both
     * rounds.
     */
    private final StringBuilder answers = new StringBuilder();

    private ExitActivity exitScreen(Activity game) {
        UnionSDK.getInstance().exit(game, new ExitCallBack() {
            @Override
            public void onExitGame() {
                answers.append("exit;");
            }

            @Override
            public void onContinueGame() {
                answers.append("continue;");
            }
        });
        // Returns the ExitActivity started by the exit call so the test can press its buttons.
        return Screens.startNext(ExitActivity.class);
    }

    @Test
    public void continueAndExitReachTheGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        ExitActivity screen = exitScreen(game);
        Screens.click(screen, "zk_res2_btn_continue_game");
        assertTrue(screen.isFinishing());
        assertEquals("continue;", answers.toString());

        screen = exitScreen(game);
        Screens.click(screen, "zk_res2_btn_exit_game");
        assertTrue(screen.isFinishing());
        assertEquals("continue;exit;", answers.toString());
    }
}
