// Stand-in for the consent platform's entry point: one consent information a process, and a form
// that loads while one is available.
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    /** The platform's error code for a form asked for while none is available. */
    private static final int FORM_UNAVAILABLE = 5;
    private static ConsentInformation information;

    public static ConsentInformation getConsentInformation(Context context) {
        if (information == null) information = new ConsentInformation();
        return information;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        ConsentInformation info = getConsentInformation(context);
        // Answers at once on the caller's thread, whereas the platform loads the form
        // asynchronously.
        if (info.isConsentFormAvailable()) onSuccess.onConsentFormLoadSuccess(new ConsentForm(info));
        else onFailure.onConsentFormLoadFailure(new FormError(FORM_UNAVAILABLE, "No available form"));
    }
}
