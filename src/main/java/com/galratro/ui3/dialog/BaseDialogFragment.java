/*
 * Base for dialog fragments that sets a frameless fullscreen style, then in onStart centres the
 * window at 330 by 315 dp with a transparent background. It hides the soft keyboard on taps on the
 * root view, on cancel (including back) and on dismissal. Subclasses must call setContext with an
 * Activity before showing and must assign rootView in onCreateView, because onStart and onDismiss
 * use both. It also builds the consent text whose two linked ranges open ProtocolActivity with the
 * agreement or privacy page.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui4.activity.ProtocolActivity;

public class BaseDialogFragment extends DialogFragment {
    public Context mContext;
    public View rootView;

    /**
     * mContext does not come from the fragment lifecycle. onDismiss casts it to Activity and
     * onStart uses it for dp conversion, so it must be an Activity set before show.
     */
    public void setContext(Context theContext) {
        mContext = theContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with a fullscreen theme removes the default frame and title; the real
        // window size is set later in onStart.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the bottom navigation menu once the dialog window exists; onCreateDialog has
        // already run by the time onActivityCreated is called.
        UiUtil.hideBottomUIMenu(getDialog().getWindow().getDecorView());
    }

    @Override
    public void onStart() {
        super.onStart();

        Window dialogWindow = getDialog().getWindow();

        if (dialogWindow != null) {

            View titleDecorView = dialogWindow.getDecorView(); // 取得这个窗口所在的顶层 view。
            // Clearing the decor padding lets the content fill the whole window size set below.
            titleDecorView.setPadding(0, 0, 0, 0);

            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));//取消默认背景
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            // 窗口大小按dp计算，不要用px
            lp.width = UiUtil.dp2px(mContext, 330); // 宽度
            lp.height = UiUtil.dp2px(mContext, 315); // 高度

            dialogWindow.setAttributes(lp);
        }
        // Tapping any empty area of the dialog hides the keyboard. rootView must already be set by
        // the subclass, or this line throws NullPointerException.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                }
            }
        });

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An anonymous Dialog subclass is returned so that cancel() can hide the keyboard against
        // the fragment view's window token before the usual cancel handling.
        Dialog dialog = new Dialog(getActivity(), this.getTheme()) {
            @Override
            public void cancel() {
                // This also handles the Back button.
                if (getActivity() != null && getView() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }

                super.cancel();
            }
        };

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The cast is outside the try, so a non-Activity mContext throws ClassCastException here
        // and is not caught.
        Activity activity = (Activity) mContext;

        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mInputMethodManager != null) {
                mInputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keyboard hiding is done first, before the framework's own dismissal handling.
        super.onDismiss(dialog);
    }

    /**
     * Builds two clickable ranges in fullText. Each runs from its bracketed title up to the marker
     * text that follows it. fullText must contain all four markers, because indexOf returns -1 for
     * a missing one and setSpan then throws. color must be a string Color.parseColor accepts, such
     * as "#FF6600", or drawing throws IllegalArgumentException.
     */
    public SpannableString makeProtocolString(String fullText, final Context mContext, final String color) {

        SpannableString spannableString = new SpannableString(fullText);
        ClickableSpan agreementSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent toProtocol = new Intent();
                Uri.Builder builder = Uri.parse("https://h5.sdkhost.example/page/yhxy.html").buildUpon();
                // Adds the value from getUnionAnalysisId as the "group" query parameter.
                // ProtocolActivity receives the finished URL and a page title as extras.
                builder.appendQueryParameter("group", SdkInfo.getInstance().getUnionAnalysisId());
                toProtocol.putExtra("protocolurl", builder.toString());
                toProtocol.putExtra("title", "用户协议");
                toProtocol.setClass(mContext, ProtocolActivity.class);
                mContext.startActivity(toProtocol);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in the caller's color with no underline.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor(color));
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent toProtocol = new Intent();
                Uri.Builder builder = Uri.parse("https://h5.sdkhost.example/page/yszc.html").buildUpon();
                builder.appendQueryParameter("group", SdkInfo.getInstance().getUnionAnalysisId());
                toProtocol.putExtra("protocolurl", builder.toString());
                toProtocol.putExtra("title", "隐私政策");
                toProtocol.setClass(mContext, ProtocolActivity.class);
                mContext.startActivity(toProtocol);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(color));
                ds.setUnderlineText(false);

            }
        };
        spannableString.setSpan(agreementSpan, fullText.indexOf("《用户协议》"), fullText.indexOf("与《"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(privacySpan, fullText.indexOf("《隐私政策》"),
                fullText.indexOf("。如"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }
}
