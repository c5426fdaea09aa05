package com.pridelor;

import static org.junit.Assert.assertEquals;

import com.gameanalytics.sdk.GameAnalytics;
import com.pridelor.sdk.tracking.GameAnalyticsSDK;

import org.junit.Test;

import java.util.List;

public class AnalyticsTest extends PluginTestCase {
    @Test
    public void eventsReachTheAnalyticsSdkAndUndefinedProgressionIsDropped() throws Exception {
        GameAnalyticsSDK analytics = new GameAnalyticsSDK(launch().get());
        analytics.TrackEvent("shop:open");
        analytics.TrackEvent("shop:spend", 2.5);
        // Status 2 is recorded as Complete, and a design value is appended after the event name,
        // as 2.5 is.
        analytics.TrackProgressionEvent(2, "world1", "level3", "stage2");
        // Status 0 leaves no record, as the expected list of three events shows.
        analytics.TrackProgressionEvent(0, "world1", "level4", "stage1");

        assertEquals(List.of("design:shop:open", "design:shop:spend:2.5",
                "progression:Complete:world1:level3:stage2"), GameAnalytics.events);
    }
}
