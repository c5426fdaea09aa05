/*
 * Drives the Google UMP consent flow through one shared, lazily created instance. setup must run
 * first: it stores the activity, requests a consent info update and, when a form is available,
 * loads it. loadForm caches the form and shows it only while consent is REQUIRED. presentForm
 * later shows the cached form on the UI thread, and every dismissal reloads a fresh form.
 * isAvailable returns false until setup has run.
 */
package com.pridelor.sdk.ump;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

public class UmpHandler {
    private static UmpHandler instance;
    private Activity activity;
    private ConsentForm consentForm;
    private ConsentInformation consentInformation;
    private static final String TAG = "UmpHandler";
    /**
     * Guards initializeMobileAdsSdk so its body runs at most once per instance, even if setup is
     * called again.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    public static UmpHandler GetInstance() {
        if (instance == null) instance = new UmpHandler();
        return instance;
    }

    public void setup(Activity activity, boolean debugInEUMode) {
        this.activity = activity;

        ConsentRequestParameters params;
        // In debug mode the request pretends the device is in the EEA and registers a hashed test
        // device id, so a matching test device gets the EEA consent flow outside the EU.
        if (debugInEUMode) {
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId("AC522F3CAE02D568DA784C3E6725708E")
                    .build();

            params = new ConsentRequestParameters.Builder()
                    .setConsentDebugSettings(debugSettings)
                    .setTagForUnderAgeOfConsent(false)
                    .build();
        } else {
            params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
        }
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                    if (consentInformation.isConsentFormAvailable()) {
                        loadForm();
                    }
                },
                formError -> Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage())));

        // Runs right after the update request is sent, not in its success callback, so
        // canRequestAds reflects whatever consent state is already stored at that moment.
        initializeMobileAdsSdk();
    }

    /**
     * Runs once; logs completion when consent already allows requesting ads.
     */
    private void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) return;

        if (!consentInformation.canRequestAds()) return;

        Log.d(TAG, "ump setup done");
    }

    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                activity,
                consentForm -> {
                    UmpHandler.this.consentForm = consentForm;
                    // Only a REQUIRED status shows the form automatically; otherwise the form is
                    // just kept for presentForm.
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(activity,
                                formError -> loadForm());
                    }
                },
                formError -> {
                });
    }

    public void presentForm() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no cached form this only starts a load, which shows the form only when
                // consent is REQUIRED.
                if (consentForm == null) loadForm();
                else {
                    consentForm.show(activity,
                            formError -> loadForm());
                }
            }
        });
    }

    public void resetForm() {
        consentInformation.reset();
    }

    public boolean isAvailable() {
        if(consentInformation != null)
            return consentInformation.isConsentFormAvailable();

        return false;
    }
}
