// A plain stand-in for Unity's activity.
package com.unity3d.player;

public class UnityPlayerNativeActivity extends android.app.Activity {
}
