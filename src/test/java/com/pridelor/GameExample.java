package com.pridelor;

import com.android.billingclient.api.PlayStore;
import com.cynenia.haptics.VibratorChecker;
import com.gameanalytics.sdk.GameAnalytics;
import com.pridelor.core.AndroidCoreActivity;
import com.pridelor.matchcity.sdk.gpBilling.GooglePlayBillingHandler;
import com.pridelor.sdk.tracking.GameAnalyticsSDK;
import com.pridelor.sdk.ump.UmpHandler;
import com.pridelor.utils.Notification;
import com.pridelor.utils.UnityMessage;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

/**
 * Not a test: it asserts nothing. It runs the plug-in as the game does, doing the hosts' part:
 * Android starts the app from the manifest, the store stand-in gets a catalogue, and the calls
 * below stand for Unity's scripts. Run it with {@code mvn -q test -Dtest=GameExample}, and ask for
 * other products with {@code -Dinapp=a,b -Dsubs=c}.
 */
public class GameExample extends PluginTestCase {
    private static void print(String call, Object result) {
        System.out.println(call + " -> " + result);
    }

    @Test
    public void run() throws Exception {
        PlayStore.addInApp("coins_100", "$0.99");
        PlayStore.addInApp("gems_50", "$4.99");
        PlayStore.addSubscription("vip_monthly", "vip-monthly-offer", "Free", "$2.99");
        // The defaults match the catalogue above; ids outside it are queried too, and their price
        // prints as whatever the handler returns for an unknown id.
        String inapp = System.getProperty("inapp", "coins_100,gems_50");
        String subs = System.getProperty("subs", "vip_monthly");

        AndroidCoreActivity activity = (AndroidCoreActivity) launch().get();
        print("HasNotchInScreen()", activity.HasNotchInScreen());
        print("GetAndroidVersion()", activity.GetAndroidVersion());

        GooglePlayBillingHandler billing = GooglePlayBillingHandler.GetInstance();
        billing.setup(activity);
        idle();
        billing.requestProducts(inapp, subs);
        idle();
        // Joining both lists with a comma can leave empty ids: an empty inapp with subs c gives
        // ",c", which splits into an empty string and c, and the empty one is skipped.
        for (String id : (inapp + "," + subs).split(",")) {
            if (!id.isEmpty()) print("getLocalizePrice(" + id + ")", billing.getLocalizePrice(id));
        }
        billing.launchBilling(inapp.split(",")[0]);
        idle();

        UmpHandler ump = UmpHandler.GetInstance();
        ump.setup(activity, false);
        print("UmpHandler.isAvailable()", ump.isAvailable());

        GameAnalyticsSDK analytics = new GameAnalyticsSDK(activity);
        analytics.TrackEvent("example:start");
        analytics.TrackProgressionEvent(1, "world1", "level1", "stage1");
        print("GameAnalytics events", GameAnalytics.events);

        print("Notification.isNotificationEnabled()", Notification.isNotificationEnabled());
        print("VibratorChecker.HasVibrator()", new VibratorChecker(activity).HasVibrator());
        UnityMessage.SendToUnity("GameBase", "OnExampleDone", "done");

        System.out.println("Unity received:");
        for (String[] message : UnityPlayer.messages) {
            System.out.println("  " + message[0] + " " + message[1] + " " + message[2]);
        }
    }
}
