/*
 * Forwards a message to a named Unity object and method, or only logs a warning when either name
 * is empty.
 */
package com.pridelor.utils;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UnityMessage {
    public static void SendToUnity(String o, String m, String p)
    {
        if(!o.isEmpty() && !m.isEmpty())
            UnityPlayer.UnitySendMessage(o, m, p);
        else
            Log.w("UM", "Send Unity Message invalid. o: " + o + " m: " + m);
    }
}
