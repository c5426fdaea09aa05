/*
 * Thin wrapper over GameAnalytics: the constructor enables version auto-detection and initializes
 * the SDK, and the methods then log and send design or progression events.
 */
package com.pridelor.sdk.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GameAnalytics;

public class GameAnalyticsSDK {
    /**
     * The context must be an Activity because it is cast to one; any other Context throws
     * ClassCastException.
     */
    public GameAnalyticsSDK(Context context) {
        GameAnalytics.configureAutoDetectAppVersion(true);
        GameAnalytics.initialize((Activity) context, "YOUR_GAME_KEY", "YOUR_SECRET_KEY");
    }

    public void TrackEvent(String eventId) {
        Log.d("[GA]", "track event id: " + eventId);
        GameAnalytics.addDesignEvent(eventId);
    }

    /**
     * value must not be null, since it is logged through toString before being sent.
     */
    public void TrackEvent(String eventId, Double value) {
        Log.d("[GA]", " track value event: " + eventId + "-" + value.toString());
        GameAnalytics.addDesignEvent(eventId, value);
    }

    public void TrackProgressionEvent(int progressionStatus, String progression1, String progression2, String progression3) {
        GAProgressionStatus progressionStatusEnum = GAProgressionStatus.valueOf(progressionStatus);
        // Statuses that map to Undefined are dropped and nothing is sent.
        if (progressionStatusEnum != GAProgressionStatus.Undefined) {
            GameAnalytics.addProgressionEvent(progressionStatusEnum, progression1, progression2, progression3);
        }
    }
}
