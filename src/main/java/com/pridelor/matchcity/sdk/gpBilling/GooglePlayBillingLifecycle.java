/*
 * Implements all seven of Android's activity lifecycle callbacks with empty bodies and holds the
 * billing handler it was made with; once registered on the application, Android invokes these
 * methods for every activity of the app, from creation to destruction.
 */
package com.pridelor.matchcity.sdk.gpBilling;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered once by GooglePlayBillingHandler.setup on the application. The handler asks nothing
 * of the activity lifecycle, so each callback does nothing.
 */
public class GooglePlayBillingLifecycle implements Application.ActivityLifecycleCallbacks {
    private final GooglePlayBillingHandler handler;

    public GooglePlayBillingLifecycle(GooglePlayBillingHandler handler) {
        this.handler = handler;
    }

    /**
     * Android calls each of these on the main thread for every activity, so work added to any of
     * them runs on every screen change.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
