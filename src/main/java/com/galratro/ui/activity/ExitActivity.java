/*
 * Exit-confirmation screen that reports the player's choice to the ExitCallBack stored in
 * UnionSDK.sExitCallBack. The callback is read once at creation. The exit button calls onExitGame,
 * while the continue button and the back key both call onContinueGame. A null callback just closes
 * the screen.
 */
package com.galratro.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.ui.base.BaseActivity;

/**
 * 退出确认界面：退出游戏 / 继续游戏，结果回调给游戏（UnionSDK.exit 传入的 ExitCallBack）
 */
public class ExitActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_exit_game;
    private Button btn_continue_game;
    private ExitCallBack mExitCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initVariable();
        initView();
        initListener();
    }

    @Override
    protected void initVariable() {
        mExitCallBack = UnionSDK.sExitCallBack;
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_res2_activity_exit"));
        btn_exit_game = (Button) findViewById(UIManager.getID(this, "zk_res2_btn_exit_game"));
        btn_continue_game = (Button) findViewById(UIManager.getID(this, "zk_res2_btn_continue_game"));
    }

    @Override
    protected void initListener() {
        btn_exit_game.setOnClickListener(this);
        btn_continue_game.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id, so the two layout ids must differ.
        if (v.getId() == btn_exit_game.getId()) {
            // The screen is finished before the callback, so the game's handler runs while this
            // screen is already closing.
            finish();
            if (mExitCallBack != null) {
                mExitCallBack.onExitGame();
            }
        } else if (v.getId() == btn_continue_game.getId()) {
            continueGame();
        }
    }

    /* 返回键等同继续游戏 */
    @Override
    public void onBackPressed() {
        continueGame();
    }

    /**
     * Finishes before notifying, in the same order as the exit branch.
     */
    private void continueGame() {
        finish();
        if (mExitCallBack != null) {
            mExitCallBack.onContinueGame();
        }
    }
}
