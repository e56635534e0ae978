/*
 * A TextWatcher whose three callbacks do nothing, so a subclass overrides only the one it needs
 * rather than all three.
 */
package com.galratro.core.usercenter.widgetv2.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 用户中心输入框监听，子类按需重写
 */
public class UserCenterTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
