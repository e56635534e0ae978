/*
 * Registers with UiUtil's watcher like BaseActivity but does not push onto
 * SdkActivityStackManager, and onClick passes this activity to UiUtil.onClick.
 */
package com.galratro.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galratro.core.utils.UiUtil;

/**
 * 承载 Fragment 的 SDK 界面基类，子类在 onCreate 中自行调用 init 方法
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtil.registerActivityWatcher(this);
    }

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();

    public void onClick(View v) {
        UiUtil.onClick(this, v);
    }
}
