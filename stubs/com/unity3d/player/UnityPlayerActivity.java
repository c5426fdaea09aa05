// Stand-in for Unity's UnityPlayerActivity: Unity itself is not rebuilt. It only makes the
// activity Unity's current one, as the engine does when its activity is created.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
