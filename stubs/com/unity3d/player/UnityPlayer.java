/*
 * Stand-in for the Unity engine's UnityPlayer, which cannot be had here: it only logs each message
 * that a plug-in sends to the game, as "gameObject.method(message)" under the tag "Unity".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs, unlike Unity, which calls the named method on that GameObject.
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
