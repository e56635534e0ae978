/*
 * Shows one full-screen overlay at a time on the current activity's content frame. It holds HTML
 * text in a web view, a background and close image decoded from base64 strings, and a close
 * button. Static show builds it, attaches it through setContent and only then loads the images and
 * text. The close button and static hide detach it. A static flag, set in show and cleared on
 * removal or failed attachment, blocks a second overlay while one is up.
 */
package com.galratro.ui3.dialog;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galratro.core.res.UIManager;
import com.galratro.core.utils.UiUtil;

public class ReportTip extends FrameLayout {
    public Context mContext;
    private int layoutWidth;
    private int layoutHeight;
    public View rootView;
    /**
     * Set to 1 by show, and back to 0 when the overlay is removed or cannot be attached.
     */
    private static int instance=0;
    private ScrollView scrollView;
    private WebView webView;
    private static ReportTip reportTip;
    private ImageView zk_new_iv_close;
    private FrameLayout viewGroup;
    private ReportTip(Context context) {
        this(context,null,0);
    }
    public ReportTip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ReportTip(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        // Inflating with this as the root returns the overlay itself, so removing rootView removes
        // the whole overlay.
        rootView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zk_new_main_user_report_tip"), this);
        scrollView = (ScrollView) rootView.findViewById(UIManager.getID(mContext,"zk_new_fl_report_tip"));
        webView = (WebView) rootView.findViewById(UIManager.getID(mContext,"zk_new_tv_report_tip"));
        zk_new_iv_close = (ImageView) rootView.findViewById(UIManager.getID(mContext,"zk_new_iv_close"));
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int layoutWidth = getMeasuredWidth();
        int layoutHeight = getMeasuredHeight();
        this.layoutHeight=layoutHeight;
        this.layoutWidth=layoutWidth;
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.getMode(widthMeasureSpec));
        int height = MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.getMode(heightMeasureSpec));
        setMeasuredDimension(width, height);
    }

    /**
     * Fills the whole content frame, centred, and wires the close button only after attaching.
     * With no global activity, the flag is cleared so a later show can try again, and the button
     * gets no listener.
     */
    public void setContent() {
        if(UiUtil.getGlobleActivity()!=null) {
            viewGroup = (FrameLayout) UiUtil.getGlobleActivity().findViewById(android.R.id.content);
            LayoutParams fl=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            fl.gravity=Gravity.CENTER;
            LayoutTransition layoutTransition = new LayoutTransition();
            viewGroup.setLayoutTransition(layoutTransition);
            viewGroup.addView(this,fl);
            zk_new_iv_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFromView();
                }
            });
        } else {
            instance = 0;
        }
    }

    /**
     * The flag is cleared first, so a new overlay can be shown even if removal throws; the
     * exception is only logged.
     */
    private void removeFromView() {
        try {
            instance = 0;
            viewGroup.removeView(rootView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void show(Context mContext,String text,String bgurl,String btnurl,String realUrl){
        if(mContext==null){
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            synchronized(ReportTip.class) {
                // Content is loaded after attaching, so the overlay first appears with the
                // layout's defaults. If attaching fails, loading still runs on the detached view.
                if (instance == 0) {
                    reportTip = new ReportTip(mContext);
                    instance = 1;
                    reportTip.setContent();
                    reportTip.prepareLoad(bgurl,btnurl);
                    reportTip.prepareLoadText(text);
                }
            }
        }
    }

    public static void hide() {
        synchronized(ReportTip.class){
            if(reportTip!=null){
                reportTip.removeFromView();
            }
        }
    }

    /**
     * Each string is decoded to a drawable and set as a background, the first on the scroll
     * container and the second on the close button.
     */
    public void prepareLoad(final String bgurl, final String btnurl) {
        if(scrollView!=null){
            scrollView.setBackgroundDrawable(UiUtil.base64ToDrawable(bgurl));
        }
        if(zk_new_iv_close!=null){
            zk_new_iv_close.setBackgroundDrawable(UiUtil.base64ToDrawable(btnurl));
        }
    }

    public void prepareLoadText(String text) {
        if(webView!=null) {
            webView.getSettings().setUseWideViewPort(false);//调整到适合webView的大小，不进行缩放
            // Loads the text as a UTF-8 HTML document with an empty base URL, recording
            // about:blank as the history URL.
            webView.loadDataWithBaseURL("", text, "text/html", "UTF-8", "about:blank");
        }
    }
}
