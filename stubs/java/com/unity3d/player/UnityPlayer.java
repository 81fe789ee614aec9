package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player: logs what a Unity game object would receive.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity itself would invoke the method.
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
