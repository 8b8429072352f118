/*
 * Stand-in for Firebase Authentication's Play Games provider.
 */
package com.google.firebase.auth;

public final class PlayGamesAuthProvider {
    public static AuthCredential getCredential(String serverAuthCode) {
        return new AuthCredential("playgames.google.com", serverAuthCode);
    }
}
