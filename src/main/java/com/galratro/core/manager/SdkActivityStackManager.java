/*
 * Keeps a last-in-first-out stack of weak references to activities, so the SDK can later close
 * every activity it pushed, newest first, without stopping them from being collected.
 */
package com.galratro.core.manager;

import android.app.Activity;
import android.content.Context;

import com.galratro.core.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Activity栈管理类
 */
public class SdkActivityStackManager {
    private volatile static SdkActivityStackManager manager;
    private Stack<WeakReference<Activity>> activityStack;

    public static SdkActivityStackManager getInstance() {
        if (manager == null) {
            synchronized (SdkActivityStackManager.class) {
                if (manager == null) {
                    manager = new SdkActivityStackManager();
                }
            }
        }
        return manager;
    }

    public void pushActivity(Context context) {
        // The stack is created on the first push, so popActivity must handle a null stack before
        // any push.
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException.
        WeakReference<Activity> activityWeakReference = new WeakReference<>((Activity) context);
        activityStack.push(activityWeakReference);
    }

    /**
     * 弹栈
     *
     * @return activity
     */
    public WeakReference<Activity> popActivity() {
        LogUtil.d("base pop");
        if (null != activityStack && !activityStack.isEmpty()) {
            return activityStack.pop();
        } else {
            LogUtil.d("base pop null");
            return null;
        }
    }

    /**
     * 关闭栈中所有界面
     */
    public void finishAllActivity() {
        WeakReference<Activity> activity;
        while ((activity = popActivity()) != null) {
            // A cleared reference means the activity was already collected, so it is simply
            // discarded. The loop ends when popActivity returns null on an empty stack.
            if (activity.get() != null) {
                activity.get().finish();
            }
        }
    }
}
