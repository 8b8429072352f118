/*
 * Stand-in for Google Play services' Google sign-in API. The sign-in screen belongs to the
 * service and is not rebuilt: getSignInIntent names it with the options the client asked for,
 * and its answer is the result intent that reaches the activity. That intent carries the
 * account in the extras named here. The service also keeps the profile name that goes with each
 * token, which Firebase reads when it accepts the token.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_GAMES = "games";
    public static final String EXTRA_ID_TOKEN_CLIENT_ID = "id_token_client_id";
    public static final String EXTRA_SERVER_AUTH_CODE_CLIENT_ID = "server_auth_code_client_id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ACCOUNT_ID = "account_id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_SERVER_AUTH_CODE = "server_auth_code";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    private static final Map<String, String> displayNames = new HashMap<>();

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        return new Intent(ACTION_SIGN_IN)
                .putExtra(EXTRA_GAMES, options.games)
                .putExtra(EXTRA_ID_TOKEN_CLIENT_ID, options.idTokenClientId)
                .putExtra(EXTRA_SERVER_AUTH_CODE_CLIENT_ID, options.serverAuthCodeClientId)
                .putExtra(EXTRA_EMAIL, options.email);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null, new Status("no data"));
        }
        String accountId = data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (accountId == null) {
            return new GoogleSignInResult(null, new Status("no account: cancelled"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(accountId,
                data.getStringExtra(EXTRA_ID_TOKEN), data.getStringExtra(EXTRA_SERVER_AUTH_CODE));
        String displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
        displayNames.put(account.getIdToken(), displayName);
        displayNames.put(account.getServerAuthCode(), displayName);
        return new GoogleSignInResult(account, new Status("success"));
    }

    public static String displayNameOf(String token) {
        return displayNames.get(token);
    }
}
