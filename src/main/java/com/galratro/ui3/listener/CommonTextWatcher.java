/*
 * TextWatcher that colours an underline view by whether the watched field has text; only
 * afterTextChanged acts.
 */
package com.galratro.ui3.listener;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.galratro.ui3.util.ViewStateUtil;

/**
 * 输入框通用监听：有输入时下划线变为主题色，清空后恢复灰色
 */
public class CommonTextWatcher implements TextWatcher {
    /**
     * The view to recolour; null or any TextView turns the watcher off.
     */
    private View underline;

    public CommonTextWatcher(View underline) {
        this.underline = underline;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 传入输入框本身时不改背景
        if (underline == null || underline instanceof TextView) {
            return;
        }
        // Re-evaluated on every edit: typing a first character gives length 1 and the green
        // colour, and deleting the last one gives length 0 and gray.
        underline.setBackgroundColor(Color.parseColor(s.length() != 0 ? ViewStateUtil.themeColorGreen : ViewStateUtil.themeColorGray));
    }
}
