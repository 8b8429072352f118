/*
 * Stand-in for the Cocos2d-x engine's Java-to-JavaScript bridge. There is no JS runtime here:
 * each script that the game's scripts would run is written to the log as one line, under its
 * own tag, so a run shows exactly what reaches the engine.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJS";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
