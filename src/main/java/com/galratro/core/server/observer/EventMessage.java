package com.galratro.core.server.observer;

import android.app.Activity;

/**
 * 观察者消息：code 506 为跳转其他游戏
 */
public class EventMessage {

    private final Integer code;
    private final Activity obj;

    public EventMessage(Integer code, Activity obj) {
        this.code = code;
        this.obj = obj;
    }

    public Integer getCode() {
        return code;
    }

    public Activity getObj() {
        return obj;
    }
}
