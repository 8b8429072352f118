/*
 * Stand-in for the Firebase Realtime Database's ServerValue: TIMESTAMP, written anywhere, is
 * stored as the current time in milliseconds.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public final class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
