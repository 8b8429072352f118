/*
 * Checks the Firebase Auth bridge: anonymous sign-in, Google and Play Games sign-in and linking,
 * and the scripts sent back to the engine. A sign-in or link call starts the Google sign-in screen
 * for a result; answer plays that screen's result back into H5Activity, whose onActivityResult
 * hands it to Auth.ResultSignin. Request codes follow the provider number, 1 for Google and 2 for
 * Play Games: 9001 and 9002 for sign-in, 9101 and 9102 for link. Each test starts from a fresh
 * activity with Auth initialised and signed out.
 */
package com.zalsavik.h5.Firebase;

import static com.zalsavik.h5.Engine.h5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.zalsavik.h5.Engine;
import com.zalsavik.h5.H5Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    private H5Activity activity;

    @Before
    public void start() {
        activity = Engine.start();
        Auth.init();
        Auth.signOut();
    }

    /** Answers the sign-in screen that was started last, with an account or, for null, cancelled. */
    private void answer(int requestCode, String accountId, String token) {
        // Takes the next started screen, so each call to answer must follow exactly one sign-in or
        // link call.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        Intent result = new Intent();
        // With no account the result intent carries no extras, which the bridge reports as
        // cancelled.
        if (accountId != null) {
            result.putExtra(GoogleSignInApi.EXTRA_ACCOUNT_ID, accountId)
                    .putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, token)
                    .putExtra(GoogleSignInApi.EXTRA_SERVER_AUTH_CODE, token)
                    .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, accountId);
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    private static JSONObject lastSignIn() throws Exception {
        List<String> scripts = Engine.scripts();
        String last = scripts.get(scripts.size() - 1);
        assertTrue(last, last.startsWith(h5("Firebase.Auth.onSignIn('{")) && last.endsWith("}','')"));
        // Cuts the user JSON out of onSignIn('…',''): "onSignIn('" is 10 characters long, and the
        // empty second argument means no error.
        return new JSONObject(last.substring(last.indexOf("onSignIn('") + 10, last.indexOf("','")));
    }

    @Test
    public void authStateFollowsAnonymousSignInAndSignOut() throws Exception {
        Auth.signInAnonymously();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        List<String> scripts = Engine.scripts();
        assertEquals(h5("Firebase.Auth.onAuthStateChanged('{\"uid\":\"" + uid
                + "\",\"isAnonymous\":true,\"providerData\":[]}')"), scripts.get(scripts.size() - 1));
        // Signing in anonymously again keeps the same user and uid.
        Auth.signInAnonymously();
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        Auth.signOut();
        scripts = Engine.scripts();
        // Sign-out sends onAuthStateChanged with no argument.
        assertEquals(h5("Firebase.Auth.onAuthStateChanged()"), scripts.get(scripts.size() - 1));
    }

    @Test
    public void googleSignInSendsTheUserAndTheSameAccountKeepsItsUid() throws Exception {
        Auth.signInWithPopup(1);
        answer(9001, "Ann O'Neil", "google-token-a");
        JSONObject user = lastSignIn();
        assertFalse(user.getBoolean("isAnonymous"));
        List<String> scripts = Engine.scripts();
        // The apostrophe in the name is escaped as \' so that it does not end the single-quoted
        // script argument.
        assertEquals(h5("Firebase.Auth.onSignIn('{\"uid\":\"" + user.getString("uid") + "\",\"displayName\":\"Ann O\\'Neil\","
                + "\"isAnonymous\":false,\"providerData\":[{\"providerId\":\"google.com\",\"displayName\":\"Ann O\\'Neil\"}]}','')"),
                scripts.get(scripts.size() - 1));

        Auth.signOut();
        Auth.signInWithRedirect(1);
        answer(9001, "Ann O'Neil", "google-token-a");
        // Signing in again with the same account, this time through redirect, gives back the same
        // uid.
        assertEquals(user.getString("uid"), lastSignIn().getString("uid"));
    }

    @Test
    public void linkAddsThePlayGamesProviderToTheAnonymousUser() throws Exception {
        Auth.signInAnonymously();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Auth.signInLinkWithRedirect(2);
        answer(9102, "player-b", "play-code-b");
        JSONObject user = lastSignIn();
        // Linking keeps the anonymous user's uid and adds the Play Games provider.
        assertEquals(uid, user.getString("uid"));
        assertFalse(user.getBoolean("isAnonymous"));
        assertEquals("playgames.google.com", user.getJSONArray("providerData").getJSONObject(0).getString("providerId"));
    }

    @Test
    public void cancelledSignInAndLinkWithNoCurrentUserSendErrors() {
        Auth.signInWithPopup(2);
        answer(9002, null, null);
        // Linking with nobody signed in still shows the screen; the error is sent only when its
        // result arrives.
        Auth.signInLinkWithPopup(1);
        answer(9101, "google-e", "google-token-e");
        Auth.signInLinkWithPopup(2);
        answer(9102, "player-e", "play-code-e");
        List<String> scripts = Engine.scripts();
        assertEquals(Arrays.asList(
                h5("Firebase.Auth.onSignIn('','{\"error\":\"ResultSignin RC_SIGN_IN_PLAYGAME: error: no account: cancelled\"}')"),
                h5("Firebase.Auth.onSignIn('','{\"error\":\"LinkAccountWithGoogle: current user is null\"}')"),
                h5("Firebase.Auth.onSignIn('','{\"error\":\"LinkAccountWithGooglePlayGame: current user is null\"}')")),
                scripts.subList(scripts.size() - 3, scripts.size()));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void failedGoogleLinkFallsBackToSigningInWithTheSameAccount() throws Exception {
        Auth.signInWithPopup(1);
        answer(9001, "google-c", "google-token-c");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Auth.signInLinkWithPopup(1);
        // Linking the Google account the user already signed in with fails and falls back to
        // signing in, which keeps the uid and a single provider.
        answer(9101, "google-c", "google-token-c");
        assertEquals(user.getUid(), lastSignIn().getString("uid"));
        assertEquals(1, user.getProviderData().size());
    }

    @Test
    public void failedPlayGamesLinkStartsTheSignInScreenAgain() {
        Auth.signInWithPopup(2);
        answer(9002, "player-d", "play-code-d");
        Auth.signInLinkWithPopup(2);
        answer(9102, "player-d", "play-code-d");
        // A failed Play Games link instead opens the sign-in screen again, with code 9002.
        assertEquals(9002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void unknownProviderStartsNothing() {
        // Providers 3 and 0 match no known code, so no screen starts.
        Auth.signInWithPopup(3);
        Auth.signInLinkWithPopup(0);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
