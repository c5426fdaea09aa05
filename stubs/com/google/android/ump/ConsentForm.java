// Stand-in for the consent platform's form: showing it stands for the user giving consent.
package com.google.android.ump;

import android.app.Activity;
import android.util.Log;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    private final ConsentInformation information;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
        Log.d("UMP", "consent form shown on " + activity.getLocalClassName());
        information.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
        // Calls back at once, before show returns, whereas the platform calls back only when the
        // user dismisses the form.
        onDismissed.onConsentFormDismissed(null);
    }
}
