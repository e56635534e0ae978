/*
 * Stand-in for Unity's UnityPlayerActivity (not the real Unity runtime): a plain Activity that the
 * game activity extends.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
