/*
 * Stand-in for Firebase Authentication, which is a sign-in service and is not rebuilt. It keeps
 * the current user in memory and tells each auth-state listener when it is added and on every
 * sign-in and sign-out. A credential's provider and token stand for the account, so the same
 * account signs in as the same user.
 */
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class FirebaseAuth {
    private static final String TAG = "FirebaseAuthStandIn";
    private static final FirebaseAuth instance = new FirebaseAuth();

    private final List<AuthStateListener> listeners = new ArrayList<>();
    final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        return signIn(new FirebaseUser(newUid()));
    }

    public void signOut() {
        Log.d(TAG, "signOut");
        currentUser = null;
        notifyListeners();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (!credential.hasToken()) {
            return new Task<>(null, new IllegalArgumentException("no token for " + credential.providerId));
        }
        FirebaseUser user = accounts.get(credential.account());
        if (user == null) {
            user = new FirebaseUser(newUid());
            user.linkWithCredential(credential);
        }
        return signIn(user);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        Log.d(TAG, "signIn uid=" + user.getUid());
        currentUser = user;
        notifyListeners();
        return new Task<>(new AuthResult(user), null);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
