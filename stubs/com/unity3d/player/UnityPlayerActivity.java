// Stand-in for the game engine's player activity, which is not rebuilt here: the game activity
// that the splash hands over to. It shows nothing.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
