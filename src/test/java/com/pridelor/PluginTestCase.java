package com.pridelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.PlayStore;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.ump.UserMessagingPlatform;
import com.pridelor.matchcity.sdk.gpBilling.GooglePlayBillingHandler;
import com.pridelor.sdk.ump.UmpHandler;
import com.pridelor.utils.MetaData;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric has started the app's Application from the manifest; each test starts from empty
 * process-wide state (the singletons, MetaData's cache, the stand-ins' records).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestCase {
    @Before
    public void clearProcessState() {
        // These strings must match the static field names in those classes; a singleton left set
        // would carry one test's state into the next.
        ReflectionHelpers.setStaticField(GooglePlayBillingHandler.class, "m_instance", null);
        ReflectionHelpers.setStaticField(UmpHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(UserMessagingPlatform.class, "information", null);
        ReflectionHelpers.setStaticField(MetaData.class, "metaData", null);
        UnityPlayer.messages.clear();
        PlayStore.clear();
        GameAnalytics.events.clear();
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
        // and the next line would then throw.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        Class<?> activity = Class.forName(launcher.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and becoming visible, so each
        // test begins with a resumed activity.
        return Robolectric.buildActivity((Class<? extends Activity>) activity, launcher).setup();
    }

    /** Lets the main thread deliver what the billing stand-in answers. */
    public static void idle() {
        // Runs every task queued on the main looper, including tasks queued while it runs, until
        // none remain.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Unity's object GameBase received through this method, in order. */
    public static List<String> sent(String method) {
        List<String> received = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            // Each entry holds the object name, method and message, in that order; messages to
            // other objects are ignored.
            if (message[0].equals("GameBase") && message[1].equals(method)) received.add(message[2]);
        }
        return received;
    }

    public static void assertSent(String method, String... messages) {
        // Order matters, and calling this with no messages asserts that nothing was sent.
        assertEquals(List.of(messages), sent(method));
    }
}
