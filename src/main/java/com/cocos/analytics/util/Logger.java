/*
 * Writes analytics debug lines, errors and caught exceptions with their stack trace to the Android
 * log under one tag.
 */
package com.cocos.analytics.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "CocosAnalytics";

    public static void debug(String msg){
        Log.d(TAG, msg);
    }

    public static void error(String msg){
        Log.e(TAG, msg);
    }

    public static void exception(Exception e){
        Log.e(TAG, e.toString(), e);
    }
}
