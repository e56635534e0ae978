/*
 * A single countdown shared across verification-code buttons. Pointing it at a TextView disables
 * that view and restarts the countdown; each tick writes the remaining seconds into the view, and
 * the end re-enables it.
 */
package com.galratro.core.usercenter.widgetv2;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * 获取验证码倒计时：倒计时期间验证码按钮不可点并显示剩余秒数，结束后恢复
 */
public class ViewCountDownTimer extends CountDownTimer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView targetTV;

    public ViewCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * 在该 TextView 上开始倒计时（可在任意线程调用）
     */
    public void setTargetTV(final TextView tv) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //换到另一个按钮时，原按钮恢复
                cancel();
                // Called by hand because cancel does not call onFinish; it re-enables the previous
                // button and does nothing on first use, when targetTV is still null.
                onFinish();
                targetTV = tv;
                targetTV.setEnabled(false);
                start();
            }
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (targetTV != null) {
            targetTV.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
        }
    }

    @Override
    public void onFinish() {
        if (targetTV != null) {
            targetTV.setEnabled(true);
            targetTV.setText("获取验证码");
        }
    }
}
