/*
 * Stand-in for Firebase Authentication's UserInfo: one provider linked to a user.
 */
package com.google.firebase.auth;

import android.net.Uri;

public final class UserInfo {
    private final String providerId;

    UserInfo(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderId() {
        return providerId;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }
}
