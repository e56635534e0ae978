/*
 * Two callbacks: one for leaving the game, one for staying in it.
 */
package com.galratro.core.interfaces;

/**
 * 退出游戏回调
 */
public interface ExitCallBack {

    void onExitGame();

    void onContinueGame();
}
