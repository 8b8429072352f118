/*
 * Stand-in for Firebase Authentication's UserInfo: one provider linked to a user.
 */
package com.google.firebase.auth;

import android.net.Uri;

public final class UserInfo {
    private final String providerId;
    private final String displayName;

    UserInfo(String providerId, String displayName) {
        this.providerId = providerId;
        this.displayName = displayName;
    }

    public String getProviderId() {
        return providerId;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getDisplayName() {
        return displayName;
    }
}
