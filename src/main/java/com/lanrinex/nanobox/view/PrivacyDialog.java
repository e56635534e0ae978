/*
 * Shows the agreement page in a full-screen translucent dialog built entirely in code, with reject
 * and agree buttons below it. The constructor fixes the window flags and the card size at 90% of
 * the screen width by 80% of its height, and onCreate builds the view tree and loads the page.
 * Reject dismisses and finishes the host, so the context must be an Activity; agree dismisses and
 * then calls the optional listener. Back presses and outside touches cannot cancel the dialog, so
 * these buttons are the only way out.
 */
package com.lanrinex.nanobox.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 用户协议弹窗 --- 全屏弹窗
 */
@SuppressLint("NewApi")
public class PrivacyDialog extends Dialog {

    private final static String DIALOG_TITLE = "游戏用户协议和隐私政策";
    private final static String BUTTON_REJECT_TX = "拒绝";
    private final static String BUTTON_AGREE_TX = "同意";
    private final static String FILE_URL = "file:///android_asset/nano_privacy_policy.html";
    /**
     * Parsed by Color.parseColor as AARRGGBB, so the 0x77 alpha makes the card background
     * semi-transparent.
     */
    private final static String DIALOG_BG_COLOR = "#77445566";

    private final static String BUTTON_REJECT_BG_COLOR = "#35556e";
    private final static String BUTTON_AGREE_BG_COLOR = "#cba565";
    private final static String SPLIT_LINE_COLOR = "#507298";

    /**
     * Heights, radii and margins are in dp and go through dpToPxInt; the text sizes are passed to
     * setTextSize(float), which reads them as sp.
     */
    private final static int TITLE_HEIGHT = 50;
    private final static int TITLE_TEXT_SIZE = 20;
    private final static int BUTTON_CORNOR_RADIUS = 8;
    private final static int BUTTON_TEXT_SIZE = 18;
    private final static int DIALOG_CORNOR_RADIUS = 8;


    private Context mContext;
    private String mHtmlUrl;
    private OnAgreeListener mAgreeListener;
    /**
     * Card size in pixels, computed once in the constructor: a 1080x1920 screen gives 972x1536.
     */
    private int mWidth, mHeight;

    /**
     * Multiplies by screen density and adds 0.5 before truncating, so the result rounds: 5dp at
     * density 2.75 is 13.75, then 14.25, so 14px.
     */
    private int dpToPxInt(float value) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * Resolves a color resource id through the context's resources to an ARGB int.
     */
    private int getColor(int colorId) {
        return mContext.getResources().getColor(colorId);
    }

    public interface OnAgreeListener {
        public void onAgree();
    }

    /**
     * Returns 0 if the metrics lookup throws, which would make the card zero-sized.
     */
    public static int getScreenHeight(Context context) {
        int height = 0;
        try {
            height = context.getResources().getDisplayMetrics().heightPixels;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return height;
    }
    public static int getScreenWidth(Context context) {
        int width = 0;
        try {
            width = context.getResources().getDisplayMetrics().widthPixels;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return width;
    }


    /**
     * Each call creates a new dialog, so calling it twice stacks two instances.
     */
    public static void show(Context context,String htmlUrl,OnAgreeListener agreeListener) {
        PrivacyDialog dialog = new PrivacyDialog(context,htmlUrl,agreeListener);
        dialog.show();
    }

    public PrivacyDialog(Context context,String htmlUrl, OnAgreeListener agreeListener) {
        // The translucent full-screen theme lets the host activity show through around the card.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
        mHtmlUrl = htmlUrl;
        mAgreeListener = agreeListener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Window features must be requested before any content is set, so this stays in the
        // constructor, ahead of setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);    //加入不黑屏状态，所以不会使背景变暗，从而实现弹出dialog时，背景activity颜色不变。
        getWindow().getDecorView().setBackgroundColor(getColor(android.R.color.transparent));
        mWidth = (int) (getScreenWidth(mContext) * 0.9);
        mHeight = (int) (getScreenHeight(mContext) * 0.8);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        LinearLayout dialogContent = new LinearLayout(mContext);
        // The outer layout spans the whole screen and centres its child, which places the card in
        // the middle.
        ViewGroup.LayoutParams dialogLlp = new ViewGroup.LayoutParams(getScreenWidth(mContext),getScreenHeight(mContext));
        dialogContent.setGravity(Gravity.CENTER);

        RelativeLayout content = new RelativeLayout(mContext);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dpToPxInt(DIALOG_CORNOR_RADIUS));
        drawable.setColor(Color.parseColor(DIALOG_BG_COLOR));
        content.setBackground(drawable);
        ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(mWidth,mHeight);

        TextView title = new TextView(mContext);
        // Generated ids let the RelativeLayout rules below refer to the title, the button row and
        // the spacer.
        title.setId(View.generateViewId());
        RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPxInt(TITLE_HEIGHT));
        title.setGravity(Gravity.CENTER);
        title.setText(DIALOG_TITLE);
        title.setTextColor(getColor(android.R.color.white));
        title.setTextSize(TITLE_TEXT_SIZE);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        //buttonlayout
        RelativeLayout buttonLayout = new RelativeLayout(mContext);
        buttonLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View centerView = new View(mContext);
        centerView.setId(View.generateViewId());
        // A 5px-wide spacer (raw pixels, not dp) centred in the button row; both buttons are
        // placed relative to it.
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(5, dpToPxInt(TITLE_HEIGHT));
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        //拒绝按钮
        Button buttonReject = new Button(mContext);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligning the reject button's right edge with the spacer's and adding a 30dp right
        // margin, mirrored for agree, leaves a gap of 60dp minus the spacer's 5px between them.
        leftParams.addRule(RelativeLayout.ALIGN_RIGHT, centerView.getId());
        leftParams.setMargins(0, dpToPxInt(5), dpToPxInt(30), dpToPxInt(5));
        GradientDrawable rejectDrawable = new GradientDrawable();
        rejectDrawable.setCornerRadius(dpToPxInt(BUTTON_CORNOR_RADIUS));
        rejectDrawable.setColor(Color.parseColor(BUTTON_REJECT_BG_COLOR));
        buttonReject.setBackground(rejectDrawable);
        buttonReject.setPadding(dpToPxInt(40), dpToPxInt(10), dpToPxInt(40), dpToPxInt(10));
        buttonReject.setText(BUTTON_REJECT_TX);
        buttonReject.setTextSize(BUTTON_TEXT_SIZE);
        buttonReject.setTextColor(getColor(android.R.color.white));
        buttonReject.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        //同意按钮
        Button buttonAgree = new Button(mContext);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_LEFT, centerView.getId());
        rightParams.setMargins(dpToPxInt(30), dpToPxInt(5), 0, dpToPxInt(5));
        GradientDrawable agreeDrawable = new GradientDrawable();
        agreeDrawable.setCornerRadius(dpToPxInt(BUTTON_CORNOR_RADIUS));
        agreeDrawable.setColor(Color.parseColor(BUTTON_AGREE_BG_COLOR));
        buttonAgree.setBackground(agreeDrawable);
        buttonAgree.setPadding(dpToPxInt(40), dpToPxInt(10), dpToPxInt(40), dpToPxInt(10));
        buttonAgree.setText(BUTTON_AGREE_TX);
        buttonAgree.setTextSize(BUTTON_TEXT_SIZE);
        buttonAgree.setTextColor(getColor(android.R.color.white));
        buttonAgree.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        buttonLayout.addView(centerView, centerParams);
        buttonLayout.addView(buttonReject, leftParams);
        buttonLayout.addView(buttonAgree, rightParams);

        //webview
        WebView webContent = new WebView(mContext);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Sitting below the title and above the button row with MATCH_PARENT, the page fills
        // whatever height remains between them.
        webViewParams.addRule(RelativeLayout.ABOVE, buttonLayout.getId());
        webViewParams.addRule(RelativeLayout.BELOW, title.getId());
        webContent.setBackgroundColor(getColor(android.R.color.transparent));
        //顶部分割线
        View titleSplit = new View(mContext);
        // Divider lines are 1px tall in raw pixels, inset 20dp on each side.
        RelativeLayout.LayoutParams titleSplitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        titleSplit.setBackgroundColor(Color.parseColor(SPLIT_LINE_COLOR));
        titleSplitParams.setMargins(dpToPxInt(20),0,dpToPxInt(20),0);
        titleSplitParams.addRule(RelativeLayout.BELOW,title.getId());

        //底部分割线
        View buttonSplit = new View(mContext);
        RelativeLayout.LayoutParams buttonplitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        buttonSplit.setBackgroundColor(Color.parseColor(SPLIT_LINE_COLOR));
        buttonplitParams.setMargins(dpToPxInt(20),0,dpToPxInt(20),0);
        buttonplitParams.addRule(RelativeLayout.ABOVE,buttonLayout.getId());

        // Children are drawn in the order added, so the two dividers added after the WebView
        // appear over its edges.
        content.addView(title,title_params);
        content.addView(buttonLayout,buttonLayoutParams);
        content.addView(webContent,webViewParams);
        content.addView(titleSplit,titleSplitParams);
        content.addView(buttonSplit,buttonplitParams);

        dialogContent.addView(content,rlp);
        setContentView(dialogContent, dialogLlp);

        // The client is attached before the first load so that it handles every navigation; a null
        // or empty URL falls back to the bundled asset page.
        webContent.setWebViewClient(mWebViewClient);
        if (TextUtils.isEmpty(mHtmlUrl)) {
            webContent.loadUrl(FILE_URL);
        } else {
            webContent.loadUrl(mHtmlUrl);
        }

        buttonReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing needs mContext to be an Activity; any other Context makes this cast
                // throw ClassCastException.
                dismiss();
                ((Activity)mContext).finish();
            }
        });

        buttonAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and with a null listener the
                // button only closes it.
                dismiss();
                if (mAgreeListener != null) {
                    mAgreeListener.onAgree();
                }
            }
        });
    }
    /**
     * Initialised as a field during construction, so it already exists when onCreate attaches it.
     */
    protected WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links are loaded inside this WebView, and returning true keeps the system from
            // opening them in another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();// 证书无效时不加载页面
        }
    };
}
