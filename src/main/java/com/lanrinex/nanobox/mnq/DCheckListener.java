package com.lanrinex.nanobox.mnq;

/**
 * 模拟器检测完成回调（在主线程）
 */
public interface DCheckListener {

    void onCheckFinish(CheckResult result);
}
