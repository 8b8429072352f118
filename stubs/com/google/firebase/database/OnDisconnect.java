/*
 * Stand-in for the Firebase Realtime Database's OnDisconnect: the write is kept for a disconnect,
 * which does not come while the program runs.
 */
package com.google.firebase.database;

public final class OnDisconnect {
    private final FirebaseDatabase database;
    private final String path;

    OnDisconnect(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public void setValue(Object value) {
        synchronized (database) {
            database.onDisconnectWrites.put(path, value);
        }
    }
}
