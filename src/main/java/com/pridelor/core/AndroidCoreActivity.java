/*
 * Unity player activity that owns one GameSdk and forwards each lifecycle callback to it after the
 * superclass handler runs. Public getters expose notch detection, the OS API level and the SDK
 * object.
 */
package com.pridelor.core;

import android.os.Build;
import android.os.Bundle;

import com.pridelor.sdk.GameSdk;
import com.pridelor.utils.ScreenAdapter;
import com.unity3d.player.UnityPlayerActivity;

public class AndroidCoreActivity extends UnityPlayerActivity {
    private GameSdk mGameSdk;
    private boolean hasNotchInScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is created here, so the other lifecycle forwards and GetGameSdk depend on
        // onCreate having run first.
        mGameSdk = new GameSdk(this);
        // Notch presence is computed once at creation and cached, so HasNotchInScreen returns this
        // snapshot.
        hasNotchInScreen = ScreenAdapter.hasNotchInScreen(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mGameSdk.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mGameSdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mGameSdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        mGameSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mGameSdk.onDestroy();
    }

    public boolean HasNotchInScreen() {
        return hasNotchInScreen;
    }

    public int GetAndroidVersion(){
        return Build.VERSION.SDK_INT;
    }

    public GameSdk GetGameSdk() {return mGameSdk;}
}
