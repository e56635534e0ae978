/*
 * Throttles clicks: onClick forwards a click to banTouch only when more than 1000 ms have passed
 * since the last accepted click.
 */
package com.galratro.ui3.listener;

import android.view.View;

/**
 * 只需使用时继承即可
 */
public abstract class BaseViewOnClickListener implements View.OnClickListener {

    private long mLastClickTime = 0;

    //两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final long TIME_INTERVAL = 1000;


    // 需要使用防重复点击的按钮实现该方法
    public  void banTouch(){

    }


    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        // A click exactly 1000 ms later is still dropped, and the zero start time lets the first
        // click through.
        if (nowTime - mLastClickTime > TIME_INTERVAL){
            mLastClickTime = nowTime;
            banTouch();
        }
    }
}
