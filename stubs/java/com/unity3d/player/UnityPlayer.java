/*
 * Stand-in for Unity's UnityPlayer (not the real Unity runtime): UnitySendMessage prints what the
 * Android side sends to the game and keeps it in a list a test or the start example can read.
 */
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    /** Every message sent to the game, in order: {gameObject, method, message}. */
    public static final List<String[]> sentMessages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(new String[]{gameObject, method, message});
        System.out.println("[unity] UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
