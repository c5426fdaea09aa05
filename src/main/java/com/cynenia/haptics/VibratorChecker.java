/*
 * Reports whether the device has a vibrator, using the system vibrator service.
 */
package com.cynenia.haptics;

import android.content.Context;
import android.os.Vibrator;

public class VibratorChecker {
    private final Vibrator vibrator;

    public VibratorChecker(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public boolean HasVibrator() {
        // Returns false when the service lookup gave null.
        return (vibrator != null) && vibrator.hasVibrator();
    }
}
