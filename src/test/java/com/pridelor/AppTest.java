/*
 * Runs the app and its helper classes under Robolectric and checks what each reports: manifest
 * metadata, the activity's theme and Unity's current activity, the order of GameSdk's logged
 * calls, notch detection by brand, getter defaults before and after loading, notification and
 * vibrator state, and which Unity messages are passed on. Device state such as the brand, system
 * features and notification settings is set through Robolectric shadows before the code under test
 * reads it.
 */
package com.pridelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;

import com.cynenia.haptics.VibratorChecker;
import com.pridelor.core.AndroidCoreActivity;
import com.pridelor.core.AndroidCoreApplication;
import com.pridelor.utils.MetaData;
import com.pridelor.utils.Notification;
import com.pridelor.utils.ScreenAdapter;
import com.pridelor.utils.UnityMessage;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class AppTest extends PluginTestCase {
    /**
     * System feature name that, on an OPPO brand, makes ScreenAdapter report a notch, as
     * notchIsFoundByBrand shows.
     */
    private static final String OPPO_NOTCH = "com.oppo.feature.screen.heteromorphism";

    /**
     * One entry of each type the MetaData getters read, so each getter has a known value to
     * return.
     */
    private static Bundle metaData() {
        Bundle bundle = new Bundle();
        bundle.putString("sdk.key", "abc");
        bundle.putBoolean("sdk.debug", true);
        bundle.putInt("sdk.level", 7);
        bundle.putFloat("sdk.ratio", 1.5f);
        return bundle;
    }

    /**
     * Robolectric's mutable package info for the app itself; metadata set on it is what the code
     * under test later reads.
     */
    private static PackageInfo ownPackage() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    @Test
    public void appStartLoadsTheManifestMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AndroidCoreApplication);
        // This is set before onCreate is called again here, because Robolectric created the
        // application before the test began, without this metadata.
        ownPackage().applicationInfo.metaData = metaData();

        app.onCreate();

        assertEquals("abc", MetaData.getStringValueFromMetaData("sdk.key"));
    }

    @Test
    public void gameActivityHoldsItsGameSdkAndHandsOnItsLifecycle() throws Exception {
        // Brand and feature are set before launch, so the activity sees an OPPO device with the
        // notch feature.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "OPPO");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(OPPO_NOTCH, true);
        ActivityController<?> controller = launch();
        AndroidCoreActivity activity = (AndroidCoreActivity) controller.get();

        assertEquals(com.zentafen.splashres.R.style.SplashTheme, (int) shadowOf(activity).callGetThemeResId());
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(activity.GetGameSdk() != null);
        assertTrue(activity.HasNotchInScreen());
        assertEquals(35, activity.GetAndroidVersion());
        controller.pause().stop().destroy();
        List<String> callbacks = new ArrayList<>();
        // Keeps only the first word of each GameSdk log line, which is the callback name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameSdk")) callbacks.add(item.msg.split(" ")[0]);
        // onCreate does not appear, as GameSdk logs only the five steps from start to destroy.
        assertEquals(List.of("onStart", "onResume", "onPause", "onStop", "onDestroy"), callbacks);
    }

    @Test
    public void notchIsFoundByBrand() {
        Context context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "OPPO");
        // OPPO alone is not enough: the system feature must be present too.
        assertFalse(ScreenAdapter.hasNotchInScreen(context));
        shadowOf(context.getPackageManager()).setSystemFeature(OPPO_NOTCH, true);
        assertTrue(ScreenAdapter.hasNotchInScreen(context));

        ReflectionHelpers.setStaticField(Build.class, "BRAND", "google");
        // The OPPO feature is still set, yet a google brand gives false.
        assertFalse(ScreenAdapter.hasNotchInScreen(context));

        ReflectionHelpers.setStaticField(Build.class, "BRAND", "samsung");
        assertFalse(ScreenAdapter.hasNotchInScreen(context));
        Resources base = context.getResources();
        // This context's resources return a cutout path string for any id; with it a samsung
        // device reports a notch, while the real resources gave false above.
        Context cutout = new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return "M 0,0 H 80 V 60 H 0 Z @dp";
                    }
                };
            }
        };
        assertTrue(ScreenAdapter.hasNotchInScreen(cutout));
    }

    @Test
    public void metaDataGettersReadTheLoadedBundleOrGiveDefaults() throws Exception {
        // Before any load, the string getter gives an empty string and the int getter gives 0.
        assertEquals("", MetaData.getStringValueFromMetaData("sdk.key"));
        assertEquals(0, MetaData.getIntValueFromMetaData("sdk.level"));

        AndroidCoreActivity activity = (AndroidCoreActivity) launch().get();
        // Metadata is placed on the first declared activity after launch, and initWithActivity
        // then reads it.
        ownPackage().activities[0].metaData = metaData();
        MetaData.initWithActivity(activity);

        assertEquals("abc", MetaData.getStringValueFromMetaData("sdk.key"));
        assertTrue(MetaData.getBooleanValueFromMetaData("sdk.debug"));
        assertEquals(7, MetaData.getIntValueFromMetaData("sdk.level"));
        assertEquals(1.5f, MetaData.getFloatValueFromMetaData("sdk.ratio"), 0f);
        // Once metadata is loaded, a missing string key gives null, unlike the empty string before
        // loading; the other types fall back to false and 0.
        assertNull(MetaData.getStringValueFromMetaData("absent"));
        assertFalse(MetaData.getBooleanValueFromMetaData("absent"));
        assertEquals(0, MetaData.getIntValueFromMetaData("absent"));
        assertEquals(0f, MetaData.getFloatValueFromMetaData("absent"), 0f);
    }

    @Test
    public void notificationPermissionIsReadForUnitysActivity() throws Exception {
        launch();
        assertTrue(Notification.isNotificationEnabled());
        // Turning notifications off on the current Unity activity's NotificationManager changes
        // the result, so the helper reads the setting at each call.
        shadowOf(UnityPlayer.currentActivity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(Notification.isNotificationEnabled());
    }

    @Test
    public void unityMessagesNeedAnObjectAndAMethod() {
        UnityMessage.SendToUnity("GameBase", "OnReady", "1");
        // An empty object name or an empty method name stops the message, so only the first of
        // these three arrives.
        UnityMessage.SendToUnity("", "OnReady", "2");
        UnityMessage.SendToUnity("GameBase", "", "3");

        assertSent("OnReady", "1");
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void vibratorIsReported() throws Exception {
        Context activity = launch().get();
        assertTrue(new VibratorChecker(activity).HasVibrator());
        shadowOf(activity.getSystemService(Vibrator.class)).setHasVibrator(false);
        assertFalse(new VibratorChecker(activity).HasVibrator());
    }
}
