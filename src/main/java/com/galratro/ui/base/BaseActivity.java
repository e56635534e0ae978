/*
 * Base for SDK screens. Its onCreate registers the activity with UiUtil's watcher and pushes it
 * onto SdkActivityStackManager, and subclasses supply initVariable, initView and initListener.
 * makeProtocolString builds the consent sentence with two clickable spans, and each span opens
 * ProtocolActivity with its agreement address plus a group parameter.
 */
package com.galratro.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui4.activity.ProtocolActivity;

/**
 * SDK 界面的基类：创建时入栈（界面关闭时由子类出栈），子类在 onCreate 中自行调用 init 方法
 */
public abstract class BaseActivity extends Activity {

    /**
     * makeProtocolString finds its span bounds by searching for substrings of this text, so any
     * edit must keep those markers.
     */
    private static final String PROTOCOL_TEXT = "我已阅读并同意《用户协议》与《隐私政策》。如未满18周岁，请在监护人陪同下阅读。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtil.registerActivityWatcher(this);
        SdkActivityStackManager.getInstance().pushActivity(this);
    }

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();

    /**
     * 协议提示文字，《用户协议》《隐私政策》可点击打开协议页
     */
    protected SpannableString makeProtocolString(final Context mContext, final String color) {
        String fullText = PROTOCOL_TEXT;
        SpannableString spannableString = new SpannableString(fullText);
        // Bounds come from indexOf: 《用户协议》 starts at 7 and 与《 at 13, giving [7, 13) with both
        // brackets included, and the second span is [14, 20). If a marker is missing, indexOf
        // returns -1 and setSpan throws.
        spannableString.setSpan(new ProtocolSpan(mContext, color, "https://h5.sdkhost.example/page/yhxy.html", "用户协议"),
                fullText.indexOf("《用户协议》"), fullText.indexOf("与《"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ProtocolSpan(mContext, color, "https://h5.sdkhost.example/page/yszc.html", "隐私政策"),
                fullText.indexOf("《隐私政策》"), fullText.indexOf("。如"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private static class ProtocolSpan extends ClickableSpan {
        private final Context mContext;
        private final String color;
        private final String url;
        private final String title;

        ProtocolSpan(Context context, String color, String url, String title) {
            this.mContext = context;
            this.color = color;
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(View widget) {
            Intent toProtocol = new Intent();
            Uri.Builder builder = Uri.parse(url).buildUpon();
            // The group value is read at click time, not when the span is built.
            builder.appendQueryParameter("group", SdkInfo.getInstance().getUnionAnalysisId());
            toProtocol.putExtra("protocolurl", builder.toString());
            toProtocol.putExtra("title", title);
            toProtocol.setClass(mContext, ProtocolActivity.class);
            mContext.startActivity(toProtocol);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // color must be a string that Color.parseColor accepts, such as "#FF6600", or drawing
            // throws IllegalArgumentException. The underline that ClickableSpan adds by default is
            // removed.
            ds.setColor(Color.parseColor(color));
        }
    }
}
