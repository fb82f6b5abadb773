package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine: a message to a game object is printed and logged under the tag
 * "Unity", one line each, e.g. "UnitySendMessage MIVIREN.onPayFinish 1:p1:o1:x".
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = "UnitySendMessage " + gameObject + "." + method + " " + message;
        System.out.println(line);
        Log.i("Unity", line);
    }
}
