/*
 * Opens and closes the user-center detail dialog fragment on an Activity, always on that
 * Activity's UI thread. The fragment is looked up by one fixed tag, which lets show skip a second
 * copy and lets hide find the one to dismiss. When built with a null Activity, each call uses the
 * current foreground Activity from UiUtil instead and does nothing if there is none.
 */
package com.galratro.core.usercenter.widget;

import android.app.Activity;
import android.app.Fragment;

import com.galratro.core.utils.UiUtil;

/**
 * 悬浮用户中心：网页地址与详情窗口（FloatViewDetail）的显示、隐藏
 */
public class FloatViewManager {
    /** 用户中心网页地址，为空时使用默认地址 */
    public static String floatViewExtraUrl;

    private static final String TAG = "user_center";

    private final Activity mActivity;

    public FloatViewManager(Activity activity) {
        mActivity = activity;
    }

    private Activity getActivity() {
        return mActivity != null ? mActivity : UiUtil.getGlobleActivity();
    }

    /**
     * 显示用户中心（已显示则不重复打开）
     */
    public void showFloatWindowDetail() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing Activity gets no new dialog.
                if (activity.isFinishing() || activity.getFragmentManager().findFragmentByTag(TAG) != null) {
                    return;
                }
                FloatViewDetail detail = new FloatViewDetail();
                detail.setContext(activity);
                detail.show(activity.getFragmentManager(), TAG);
            }
        });
    }

    /**
     * 隐藏用户中心（关闭详情窗口）
     */
    public void hideFloatWindowDetail() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment detail = activity.getFragmentManager().findFragmentByTag(TAG);
                if (detail instanceof FloatViewDetail) {
                    ((FloatViewDetail) detail).dismissAllowingStateLoss();
                    // Runs the dismissal at once instead of later, so a show that follows no
                    // longer finds the tag.
                    activity.getFragmentManager().executePendingTransactions();
                }
            }
        });
    }
}
