/*
 * Immutable pair of an event code and the Activity it concerns, both fixed at construction; either
 * may be null.
 */
package com.galratro.core.server.observer;

import android.app.Activity;

/**
 * 观察者消息：code 506 为跳转其他游戏
 */
public class EventMessage {

    private final Integer code;
    private final Activity activity;

    public EventMessage(Integer code, Activity activity) {
        this.code = code;
        this.activity = activity;
    }

    public Integer getCode() {
        return code;
    }

    public Activity getActivity() {
        return activity;
    }
}
