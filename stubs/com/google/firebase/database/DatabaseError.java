/*
 * Stand-in for the Firebase Realtime Database's DatabaseError. The stand-in never cancels a read.
 */
package com.google.firebase.database;

public final class DatabaseError {
    private final int code;

    DatabaseError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
