/*
 * Stand-in for Firebase Cloud Messaging's topic subscriptions: it keeps the topics this install
 * is subscribed to.
 */
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Set;
import java.util.TreeSet;

public final class FirebaseMessaging {
    private static final String TAG = "MessagingStandIn";
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final Set<String> topics = new TreeSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
        Log.d(TAG, "topics " + topics);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        Log.d(TAG, "topics " + topics);
    }
}
