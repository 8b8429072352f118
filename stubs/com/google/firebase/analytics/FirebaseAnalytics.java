/*
 * Stand-in for Google Analytics for Firebase. The analytics service can't be had: each call goes
 * to the log, an event with each parameter's key, type and value.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class FirebaseAnalytics {
    private static final String TAG = "AnalyticsStandIn";
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        List<String> described = new ArrayList<>();
        for (String key : new TreeSet<>(params.keySet())) {
            Object value = params.get(key);
            described.add(key + ":" + value.getClass().getSimpleName() + "=" + value);
        }
        Log.d(TAG, "logEvent " + name + " " + described);
    }

    public void setUserId(String id) {
        Log.d(TAG, "setUserId " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "setUserProperty " + name + "=" + value);
    }
}
