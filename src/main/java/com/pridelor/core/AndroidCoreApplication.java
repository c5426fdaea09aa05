/*
 * Application subclass that installs multidex support before anything else runs. In onCreate it
 * lets the SafeDK bridge run its hook first, then calls the framework onCreate and initializes
 * MetaData with this application.
 */
package com.pridelor.core;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.pridelor.utils.MetaData;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class AndroidCoreApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Both the androidx and the older support MultiDex installers run, right after the base
        // context is attached.
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    public static void safedk_AndroidCoreApplication_onCreate_cb30bc6464e3c035e39fd768ef59015c(AndroidCoreApplication application) {
        application.super$onCreate();

        MetaData.initWithApp(application);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/pridelor/core/AndroidCoreApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedk_AndroidCoreApplication_onCreate_cb30bc6464e3c035e39fd768ef59015c(this);
    }

    private void super$onCreate() {
        super.onCreate();
    }
}
