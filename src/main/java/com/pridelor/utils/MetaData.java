/*
 * Loads the manifest meta-data Bundle once into a static field, from either the application or an
 * activity, for the typed getters to read. Whichever init method loads a Bundle first fixes it,
 * and later init calls only store their app or activity. The getters return a default when nothing
 * has been loaded, so they can run before init.
 */
package com.pridelor.utils;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaData {
    private static Bundle metaData;
    private static Activity activity;
    private static Application app;
    public static void initWithApp(Application application) {
        app = application;

        // A loaded Bundle is never replaced, so activity meta-data cannot override application
        // meta-data loaded earlier.
        if (metaData != null)
            return;

        ApplicationInfo appInfo;
        // On failure metaData stays null, so a later init call can still load it.
        try {
            PackageManager pm = app.getPackageManager();
            appInfo =  pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
        }
        catch (Exception e) { }
    }
    public static void initWithActivity(Activity activity) {
        MetaData.activity = activity;

        if (metaData != null)
            return;

        ActivityInfo appInfo;
        try {
            PackageManager pm = activity.getPackageManager();
            appInfo = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
        }
        catch (Exception e) { }
    }
    public static String getStringValueFromMetaData(String key){
        // The empty string comes back only when no Bundle is loaded; a key missing from a loaded
        // Bundle yields null.
        String value = "";
        if(metaData != null) {
            value = metaData.getString(key);
        }
        return value;
    }
    public static Boolean getBooleanValueFromMetaData(String key){
        Boolean value = false;
        if (metaData != null){
            value = metaData.getBoolean(key);
        }
        return value;
    }
    public static int getIntValueFromMetaData(String key){
        int value = 0;
        if (metaData != null){
            value = metaData.getInt(key);
        }
        return value;
    }
    public static Float getFloatValueFromMetaData(String key){
        Float value = 0F;
        if (metaData != null){
            value = metaData.getFloat(key);
        }
        return value;
    }
}
