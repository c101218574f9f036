// Stand-in for Unity's player class, which the Unity engine supplies at run time; it is compiled
// for the build and the tests only and left out of the jar.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /**
     * Null until a test assigns it; Unity sets it itself.
     */
    public static Activity currentActivity;
}
