// Stand-in for Unity's UnityPlayer: Unity itself is not rebuilt. It holds the current activity and
// keeps every message sent to the game's scripts, in order, as {object, method, message}.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String object, String method, String message) {
        Log.d("Unity", object + "." + method + "(" + message + ")");
        // Nothing reaches a script here: the message is only logged and kept.
        messages.add(new String[] {object, method, message});
    }
}
