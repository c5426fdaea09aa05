package com.pridelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.pridelor.sdk.ump.UmpHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class ConsentTest extends PluginTestCase {
    private Activity activity;
    private UmpHandler ump;

    @Before
    public void start() throws Exception {
        activity = launch().get();
        ump = UmpHandler.GetInstance();
    }

    private int formsShown() {
        // Each form shown leaves one log line under the UMP tag, so this count is the number of
        // forms shown.
        return ShadowLog.getLogsForTag("UMP").size();
    }

    private int consentStatus() {
        return UserMessagingPlatform.getConsentInformation(activity).getConsentStatus();
    }

    @Test
    public void debugInEUModeAsksForConsentOutsideTheEeaAndPresentFormShowsItAgain() {
        assertFalse(ump.isAvailable());
        ump.setup(activity, false);
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, consentStatus());
        assertFalse(ump.isAvailable());

        // With the debug flag, a device outside the EEA is treated as being in the EU: the form is
        // shown, consent becomes obtained and the helper becomes available.
        ump.setup(activity, true);

        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consentStatus());
        assertTrue(ump.isAvailable());
        ump.presentForm();
        // One form comes from setup and one from presentForm.
        assertEquals(2, formsShown());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void formIsShownOnlyWhileConsentIsRequired() {
        ump.setup(activity, false);
        // Repeating setup and loading the form again add no second form.
        ump.setup(activity, false);
        ump.loadForm();
        assertEquals(1, formsShown());

        // Reset returns the status to unknown, so the next setup shows the form again.
        ump.resetForm();
        assertFalse(ump.isAvailable());
        assertEquals(ConsentInformation.ConsentStatus.UNKNOWN, consentStatus());
        ump.setup(activity, false);
        assertEquals(2, formsShown());
    }
}
