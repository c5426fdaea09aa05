// Stand-in for the GameAnalytics SDK: its server can't be had here. After initialize it keeps,
// in order, each event it would send, and logs it; events before initialize are dropped.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GameAnalytics {
    public static final List<String> events = new ArrayList<>();
    private static boolean autoDetectAppVersion;
    private static String gameKey;

    public static void configureAutoDetectAppVersion(boolean flag) {
        autoDetectAppVersion = flag;
    }

    /**
     * The secret key is ignored here, whereas the SDK uses it to sign the events it sends.
     */
    public static void initialize(Activity activity, String gameKey, String secretKey) {
        GameAnalytics.gameKey = gameKey;
        Log.d("GameAnalytics", "initialize " + gameKey + " for " + activity.getPackageName()
                + (autoDetectAppVersion ? " with its app version" : ""));
    }

    public static void addDesignEvent(String eventId) {
        send("design:" + eventId);
    }

    public static void addDesignEvent(String eventId, double value) {
        send("design:" + eventId + ":" + value);
    }

    public static void addProgressionEvent(GAProgressionStatus status, String progression01,
                                           String progression02, String progression03) {
        send("progression:" + status + ":" + progression01 + ":" + progression02 + ":" + progression03);
    }

    private static void send(String event) {
        if (gameKey == null) {
            Log.w("GameAnalytics", "not initialized, dropped " + event);
            return;
        }
        Log.d("GameAnalytics", event);
        events.add(event);
    }
}
