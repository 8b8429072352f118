/*
 * Stand-in for Google Play services' GoogleSignInOptions: what a sign-in asks the account for.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null, null, false);
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(true, null, null, false);

    final boolean games;
    final String idTokenClientId;
    final String serverAuthCodeClientId;
    final boolean email;

    private GoogleSignInOptions(boolean games, String idTokenClientId, String serverAuthCodeClientId, boolean email) {
        this.games = games;
        this.idTokenClientId = idTokenClientId;
        this.serverAuthCodeClientId = serverAuthCodeClientId;
        this.email = email;
    }

    public static final class Builder {
        private final boolean games;
        private String idTokenClientId;
        private String serverAuthCodeClientId;
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            games = options.games;
            idTokenClientId = options.idTokenClientId;
            serverAuthCodeClientId = options.serverAuthCodeClientId;
            email = options.email;
        }

        /**
         * Keeps any id unchecked, here and in requestServerAuthCode; the Play services builder
         * throws on an empty id or on two different server client ids.
         */
        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthCodeClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(games, idTokenClientId, serverAuthCodeClientId, email);
        }
    }
}
