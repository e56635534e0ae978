/*
 * Forwards named callbacks from Android code to the Unity game by sending a message to the scene
 * object "(from_android_callback)" through UnityPlayer.UnitySendMessage, logging each call first;
 * needScreenshot is one fixed callback with an empty payload.
 */
package com.android.me.tool;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * 回调给 Unity 游戏（对象 (from_android_callback)）
 */
public class DeviceUtil {

    private static final String TAG = "Unity";
    private static final String CALLBACK_GAME_OBJECT_NAME = "(from_android_callback)";
    /** 请游戏截屏，截好后游戏调用 M37ShouYouUtil.onScreenshotSuccess(path) */
    private static final String CALLBACK_NEED_SCREENSHOT = "needScreenshot";

    public static void sendCallbackToUnityEx(String method, String data) {
        // A null payload is replaced by an empty string, so neither the log line nor the message
        // sent to Unity carries null.
        if (data == null)
            data = "";
        Log.w(TAG, "sendCallbackToUnityEx:" + method + " data=" + data);
        UnityPlayer.UnitySendMessage(CALLBACK_GAME_OBJECT_NAME, method, data);
    }

    public static void needScreenshot() {
        sendCallbackToUnityEx(CALLBACK_NEED_SCREENSHOT, "");
    }
}
