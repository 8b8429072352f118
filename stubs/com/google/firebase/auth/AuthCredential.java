/*
 * Stand-in for Firebase Authentication's AuthCredential: a provider and the token it gave.
 */
package com.google.firebase.auth;

public final class AuthCredential {
    final String providerId;
    final String token;

    AuthCredential(String providerId, String token) {
        this.providerId = providerId;
        this.token = token;
    }

    boolean hasToken() {
        return token != null && !token.isEmpty();
    }

    String account() {
        return providerId + ":" + token;
    }

    @Override
    public String toString() {
        return "AuthCredential(" + providerId + ")";
    }
}
