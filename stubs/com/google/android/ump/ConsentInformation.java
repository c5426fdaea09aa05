// Stand-in for the consent platform's consent information; the platform's server can't be had.
// Status starts UNKNOWN. Consent is asked for in the EEA and the UK, told by the country of the
// activity's locale, or everywhere under debug geography EEA: there an update makes a form
// available and asks for consent unless it is already OBTAINED; elsewhere it is NOT_REQUIRED and
// no form is available. reset forgets it.
package com.google.android.ump;

import android.app.Activity;

import java.util.Set;

public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {}
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private static final Set<String> EEA_AND_UK = Set.of("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB");

    int consentStatus = ConsentStatus.UNKNOWN;

    ConsentInformation() {}

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        String country = activity.getResources().getConfiguration().getLocales().get(0).getCountry();
        boolean asked = EEA_AND_UK.contains(country) || (params.debugSettings != null
                && params.debugSettings.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
        if (!asked) consentStatus = ConsentStatus.NOT_REQUIRED;
        else if (consentStatus != ConsentStatus.OBTAINED) consentStatus = ConsentStatus.REQUIRED;
        // Always succeeds, on the caller's thread, whereas the platform answers later and calls
        // onFailure when its request fails.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean isConsentFormAvailable() {
        return consentStatus == ConsentStatus.REQUIRED || consentStatus == ConsentStatus.OBTAINED;
    }

    public boolean canRequestAds() {
        return consentStatus == ConsentStatus.OBTAINED || consentStatus == ConsentStatus.NOT_REQUIRED;
    }

    public void reset() {
        consentStatus = ConsentStatus.UNKNOWN;
    }
}
