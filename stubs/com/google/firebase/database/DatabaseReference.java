/*
 * Stand-in for the Firebase Realtime Database's DatabaseReference: a path in the stand-in's tree.
 */
package com.google.firebase.database;

import java.util.Map;

public final class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.join(path, pathString));
    }

    public void setValue(Object value) {
        database.set(path, value);
    }

    /**
     * Merges the given children into this node; the others stay.
     */
    public void updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            database.set(FirebaseDatabase.join(path, entry.getKey()), entry.getValue());
        }
    }

    public void removeValue() {
        database.set(path, null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(database, path);
    }
}
