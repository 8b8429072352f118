/*
 * Tracks whether an active network is connected, updated by this receiver on each connectivity
 * broadcast, and keeps the result in static flags. Changes are passed to Core.sendMsg as "true" or
 * "false" only after init() has been called; before that they are only recorded.
 */
package com.zalsavik.h5.System;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zalsavik.h5.Core;
import com.zalsavik.h5.H5Activity;

public class Network extends BroadcastReceiver {
    private final static String PACKAGE = "H5.System.Network";
    private final static String TAG = "H5 Network";
    public static boolean isInitialize = false;
    public static boolean isConnected = false;

    public static boolean init() {
        isInitialize = true;

        // Returns the last recorded state, which is false if no broadcast has arrived yet.
        return isConnected;
    }

    public static void changeNetworkStatus() {
        Context context = H5Activity.getContext();
        // Without a context the stored state is left unchanged.
        if (context == null) { return; }

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        isConnected = (networkInfo != null) && networkInfo.isConnected();
        Log.d(TAG, "changeNetworkStatus: " + isConnected);

        if (isInitialize) {
            Core.sendMsg(PACKAGE, "onConnected", String.valueOf(isConnected));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            changeNetworkStatus();
        }
    }
}
