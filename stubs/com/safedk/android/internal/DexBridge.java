// Stand-in for SafeDK's DexBridge hook, which SafeDK's build step puts at the top of the
// application's onCreate. SafeDK itself is not here, so the hook only logs that it ran.
package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
        Log.d("SafeDK", "appClassOnCreateBefore " + application.getClass().getName());
    }
}
