/*
 * Stand-in for the Firebase Realtime Database's Query: reads of one path in the stand-in's tree.
 */
package com.google.firebase.database;

import android.util.Log;

public class Query {
    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        // Delivered at once on the caller's thread; the SDK calls back later, on the main thread.
        listener.onDataChange(new DataSnapshot(database.get(path)));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(database.get(path)));
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    public void keepSynced(boolean keepSynced) {
        Log.d("DatabaseStandIn", "keepSynced " + path + " " + keepSynced);
    }
}
