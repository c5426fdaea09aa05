/*
 * Reports whether notifications are enabled for the app, checked through the Unity player's
 * current activity, and logs the result at debug level.
 */
package com.pridelor.utils;

import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

public class Notification {

    public static final String TAG = "Notification";

    /**
     * 判断通知权限是否打开
     *
     */
    public static boolean isNotificationEnabled() {
        boolean result = NotificationManagerCompat.from(UnityPlayer.currentActivity).areNotificationsEnabled();

        Log.d(TAG, "isNotificationEnabled = " + result);
        return result;
    }

}
