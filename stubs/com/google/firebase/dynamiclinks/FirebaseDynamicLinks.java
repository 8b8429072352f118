/*
 * Stand-in for Firebase Dynamic Links' entry point. A received link is read from the intent's
 * data: the value of its link parameter when it has one, else the data itself.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

public final class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return new Task<>(null, null);
        }
        String link = data.isHierarchical() ? data.getQueryParameter("link") : null;
        return new Task<>(new PendingDynamicLinkData(link != null ? Uri.parse(link) : data), null);
    }
}
