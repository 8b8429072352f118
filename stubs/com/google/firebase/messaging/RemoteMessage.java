/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message, of which the code reads
 * nothing.
 */
package com.google.firebase.messaging;

public final class RemoteMessage {
}
