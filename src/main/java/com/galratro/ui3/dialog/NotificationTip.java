/*
 * Shows a one-at-a-time banner over the current activity's content. Static show builds the view,
 * fills in its HTML text, sets its two images from base64 strings and sets a tap action, then
 * attaches it horizontally centred in the content frame. Once attached, a handler nudges the
 * horizontal scroll every 20 ms until the end of the text is visible, then removes the banner
 * three seconds later. A static flag shared by show, setContent and removeFromView stops a second
 * banner from appearing while one is up. The close image, the timer, a link tap and static hide
 * can each remove it.
 */
package com.galratro.ui3.dialog;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.core.utils.UiUtil;

public class NotificationTip extends FrameLayout {
    public Context mContext;
    public View rootView;
    /**
     * Set to 1 by show while a tip exists, and back to 0 when a tip is removed or cannot be
     * attached.
     */
    private static int instance=0;
    private HorizontalScrollView scrollView;
    private TextView textView;
    /**
     * Tip from the latest show call; hide acts on this one.
     */
    private static NotificationTip notificationTip;
    private ImageView zk_new_iv_notification;
    private ImageView zk_new_iv_notification_close;
    private FrameLayout viewGroup;

    @SuppressWarnings("WeakerAccess")
    private final Handler mHandler = new Handler();
    @SuppressWarnings("FieldCanBeLocal")
    private Runnable ScrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (scrollView.canScrollHorizontally(1)) {
                    scrollView.scrollBy(2, 0);
                }
                // Checked again after scrolling, so the tick that reaches the end starts the delay
                // at once instead of one tick later.
                if (!scrollView.canScrollHorizontally(1)) {
                    mHandler.removeCallbacks(this);
                    viewGroup.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeFromView();
                        }
                    },3000);
                } else {
                    mHandler.postDelayed(this, 20);
                }
            }
    };

    /**
     * Used only by show; the context is kept for inflation and for the dialogs opened on tap.
     */
    private NotificationTip(Context context) {
        this(context,null,0);
    }

    public NotificationTip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public NotificationTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        // Inflating with this as the root adds the layout to the tip and returns the tip itself,
        // so rootView is this view and removing it removes the whole tip.
        rootView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zk_new_main_user_notification_tip"), this);
        scrollView = (HorizontalScrollView) rootView.findViewById(UIManager.getID(mContext,"zk_new_hs_notification_tip"));
        textView = (TextView) rootView.findViewById(UIManager.getID(mContext,"zk_new_tv_notification_tip"));
        zk_new_iv_notification = (ImageView) rootView.findViewById(UIManager.getID(mContext,"zk_new_iv_notification"));
        zk_new_iv_notification_close = (ImageView) rootView.findViewById(UIManager.getID(mContext,"zk_new_iv_notification_close"));

        zk_new_iv_notification_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromView();
            }
        });

        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for moves swallows drags, so only the timer moves the scroll;
                // other actions go to the scroll view's normal handling.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int layoutWidth = getMeasuredWidth();
        int layoutHeight = getMeasuredHeight();
        int width = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.getMode(widthMeasureSpec));
        int height = MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.getMode(heightMeasureSpec));
        // Children are measured again with the incoming specs after the frame's own pass.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
    /**
     * Attaches to the global activity's content frame, not the context given to show. With no such
     * activity, the flag is cleared so a later show can try again, and no scrolling starts.
     */
    public void setContent() {
        if(UiUtil.getGlobleActivity()!=null) {
            viewGroup = (FrameLayout) UiUtil.getGlobleActivity().findViewById(android.R.id.content);
            LayoutParams fl=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            fl.gravity=Gravity.CENTER_HORIZONTAL;
            // The transition animates the tip's arrival and removal, and from now on any other
            // child changes in that content frame too.
            LayoutTransition layoutTransition = new LayoutTransition();
            viewGroup.setLayoutTransition(layoutTransition);
            viewGroup.addView(this,fl);
            autoScroll();
        } else {
            instance = 0;
        }
    }

    /**
     * The flag is cleared before detaching, so a new tip can be shown even if removal throws; the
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

    /**
     * A value containing http but not red_package closes the tip and opens the link in a web
     * dialog. Anything else is matched as a keyword, with null treated as empty. For example, a
     * value holding both http and red_package falls to the default branch.
     */
    private void prepareLoadLink(final String url) {
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url) && url.contains("http") && !url.contains("red_package")) {
				    removeFromView();
                    showWebViewCenter(mContext, url);
                } else {
                    // certify and phone open the matching account screens with the current user's
                    // token and id. Any other value, including empty, opens the user detail dialog
                    // with the account, the id and the raw string.
                    switch (url == null ? "" : url) {
                        case "certify":
                            new InvokeUi().invokeCertifyUI(mContext, UserManager.getInstance().getUserInfo().getAccess_token(),UserManager.getInstance().getUserInfo().getUnion_user_id(), "","",null);
                            break;
                        case "password":
                            break;
                        case "phone":
                            new InvokeUi().invokeBindPhoneOnly(mContext, UserManager.getInstance().getUserInfo().getAccess_token(),UserManager.getInstance().getUserInfo().getUnion_user_id());
                            break;
                        default:
                            FloatViewDetail dialog = new FloatViewDetail();
                            final UnionUserInfo userInfoBean = UserManager.getInstance().getUserInfo();
                            dialog.setBaseInfo(userInfoBean.getUnion_user_account(), userInfoBean.getUnion_user_id(), url);
                            // The tip's context must be an Activity here, because it is cast to
                            // reach the fragment manager. The tip stays on screen while this
                            // dialog is open.
                            Activity activity = ((Activity) mContext);
                            FragmentManager fragmentManager = activity.getFragmentManager();
                            dialog.setContext(mContext);
                            dialog.show(fragmentManager, "user_center");
                            break;
                    }
                }
            }
        });
    }

    private void autoScroll() {
        mHandler.post(ScrollRunnable);
    }

    /**
     * Returns early for a null context or empty text, and does nothing while a tip is up. The
     * class lock makes the flag check and flag set one step. The tip is filled before setContent
     * attaches it.
     */
    public static void show(Context mContext,String text,String bgurl,String btnurl,String realUrl){
        if(mContext==null){
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            synchronized(NotificationTip.class) {
                if (instance == 0) {
                    notificationTip = new NotificationTip(mContext);
                    instance = 1;
                    notificationTip.prepareLoadText(text);
                    notificationTip.prepareLoadImage(bgurl,btnurl);
                    notificationTip.prepareLoadLink(realUrl);
                    notificationTip.setContent();
                }
            }
        }
    }

    public static void hide() {
        synchronized(NotificationTip.class){
            if(notificationTip!=null){
                notificationTip.removeFromView();
            }
        }
    }

    /**
     * The context must be an Activity, since its fragment manager shows the dialog.
     */
    private void showWebViewCenter(Context context, String url) {
        ActivityWebTip dialog = new ActivityWebTip();
        dialog.setContext(context);
        dialog.setUrl(url);
        Activity activity = (Activity) context;
        FragmentManager fragmentManager = activity.getFragmentManager();
        dialog.show(fragmentManager, "activityWebTip");
    }

    private void prepareLoadText(String text) {
        if(textView!=null) {
            // Text is parsed as HTML, so markup such as bold tags is rendered, not shown as text.
            textView.setText(Html.fromHtml(text));
        }
    }

    private void prepareLoadImage(final String bgurl, final String btnurl) {
        // Both images are replaced when either string is non-empty; when both are empty the
        // layout's own images stay.
        if (!TextUtils.isEmpty(bgurl) || !TextUtils.isEmpty(btnurl)) {
            zk_new_iv_notification.setImageDrawable(UiUtil.base64ToDrawable(bgurl));
            zk_new_iv_notification_close.setImageDrawable(UiUtil.base64ToDrawable(btnurl));
        }
    }
}
