/*
 * Writes one debug log line per activity lifecycle step, each giving the step's name and the held
 * activity's local class name.
 */
package com.pridelor.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Made by AndroidCoreActivity in its onCreate; the activity hands each lifecycle callback on to
 * it after the superclass call.
 */
public class GameSdk {
    private static final String TAG = "GameSdk";
    private final Activity activity;

    public GameSdk(Activity activity) {
        this.activity = activity;
    }

    public void onStart() {
        // Each message starts with the step name and a space, and AppTest splits on that space to
        // check the order of these calls.
        Log.d(TAG, "onStart " + activity.getLocalClassName());
    }

    public void onResume() {
        Log.d(TAG, "onResume " + activity.getLocalClassName());
    }

    public void onPause() {
        Log.d(TAG, "onPause " + activity.getLocalClassName());
    }

    public void onStop() {
        Log.d(TAG, "onStop " + activity.getLocalClassName());
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy " + activity.getLocalClassName());
    }
}
