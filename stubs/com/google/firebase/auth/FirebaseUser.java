/*
 * Stand-in for Firebase Authentication's user: an id, whether it is anonymous, and the providers
 * linked to it.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseUser {
    private final String uid;
    private final List<UserInfo> providerData = new ArrayList<>();

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The profile name of the first linked provider.
     */
    public String getDisplayName() {
        return providerData.isEmpty() ? null : providerData.get(0).getDisplayName();
    }

    public String getEmail() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public boolean isAnonymous() {
        return providerData.isEmpty();
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }

    /**
     * Adds the credential's provider; fails when the credential has no token or the provider is
     * linked already.
     */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        if (!credential.hasToken()) {
            return new Task<>(null, new IllegalArgumentException("no token for " + credential.providerId));
        }
        for (UserInfo info : providerData) {
            if (info.getProviderId().equals(credential.providerId)) {
                return new Task<>(null, new IllegalStateException(credential.providerId + " is already linked"));
            }
        }
        providerData.add(new UserInfo(credential.providerId, GoogleSignInApi.displayNameOf(credential.token)));
        FirebaseAuth.getInstance().accounts.put(credential.account(), this);
        return new Task<>(new AuthResult(this), null);
    }
}
