/*
 * Detects a screen notch by choosing one vendor-specific probe from the device brand. Each probe
 * reaches a vendor or hidden platform API through a system feature, reflection or a framework
 * resource, and turns any failure into false. Exceptions are logged with tag "SA", and other
 * Throwables are dropped silently.
 */
package com.pridelor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class ScreenAdapter {
    public static boolean hasNotchInScreen(Context context)
    {
        // Brand strings must match exactly, including case, so "vivo" or "Samsung" falls to the
        // default and reports no notch.
        switch (getDeviceBrand())
        {
            case "HUAWEI":
                return hasNotchInScreenHuawei(context);
            case "OPPO":
                return hasNotchInScreenOppo(context);
            case "Vivo":
                return hasNotchInScreenVivo(context);
            case "Xiaomi":
                return hasNotchInScreenXiaomi(context);
            case "samsung":
                return hasNotchInScreenSamsung(context);
            default:
                return false;
        }
    }
    static String getDeviceBrand() { return Build.BRAND; }
    static boolean hasNotchInScreenOppo(Context context)
    {
        try
        {
            // Asks the package manager for a vendor system feature; if the feature is absent the
            // result is false and nothing is thrown.
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        }
        catch(Exception th)
        {
            Log.w("SA", "Oppo Notch exception: " + th);
        }
        catch(Throwable th) { }

        return false;
    }
    static boolean hasNotchInScreenHuawei(Context context)
    {

        try {
            ClassLoader cl = context.getClassLoader();
            // The class is loaded by name through the context class loader, so on devices without
            // it the failure lands in the catch and gives false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch(Exception ERR) {
            Log.w("SA", "Huawei Notch exception: " + ERR);
            return false;
        } catch(Throwable ERR) {
            return false;
        }
    }
    static boolean hasNotchInScreenVivo(Context context)
    {
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Invokes isFeatureSupport with a fixed integer flag and returns its answer unboxed.
            return (boolean) get.invoke(FtFeature, 0x00000020);
        } catch(Exception ERR) {
            Log.w("SA", "Vivo notch exception: " + ERR);
            return false;
        } catch(Throwable ERR) {
            return false;
        }
    }
    static boolean hasNotchInScreenXiaomi(Context context)
    {
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            // Reads the property as an int that defaults to 0, so an unset property gives false;
            // only exactly 1 counts as a notch.
            int hasNotch = (int) get.invoke(SystemProperties, "ro.miui.notch", 0);
            return hasNotch == 1;
        } catch(Exception ERR) {
            Log.w("SA", "Xiaomi notch exception: " + ERR);
            return false;
        } catch(Throwable ERR) {
            return false;
        }
    }
    static boolean hasNotchInScreenSamsung(Context context)
    {
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when no framework string with this name exists, which leaves
            // spec null.
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if(resourceId > 0)
                spec = resources.getString(resourceId);

            // True only when the resource exists and holds a non-empty string, so an empty spec
            // yields false.
            return spec != null && !TextUtils.isEmpty(spec);
        } catch(Exception ERR) {
            Log.w("SA", "Samsung notch exception: " + ERR);
            return false;
        } catch(Throwable ERR) {
            return false;
        }
    }
}
