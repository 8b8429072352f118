/*
 * Connects Firebase Authentication with Google and Play Games sign-in, and reports results to the
 * script side through Core.sendMsg under "H5.Firebase.Auth". init registers a listener that
 * forwards every Firebase user change as "onAuthStateChanged" and builds the two GoogleApiClients
 * once. signInWithPopup and signInLinkWithPopup start the account picker with a request code.
 * ResultSignin, which must be given the activity's result, uses that code to choose between a
 * Firebase sign-in and linking the account onto the current user. Each path reports through
 * sendSigninResult as "onSignIn", and all state sits in static fields shared across calls.
 */
package com.zalsavik.h5.Firebase;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.mobirix.classicsolitaire.R;
import com.zalsavik.h5.Core;
import com.zalsavik.h5.H5Activity;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 인증과 관련된 정보를 제공한다.
 */

public class Auth {
	private static final String PACKAGE = "H5.Firebase.Auth";
	private static final String TAG = "H5 Auth";
	/**
	 * Obtained once when the class loads and shared by every method here.
	 */
	private static FirebaseAuth auth = FirebaseAuth.getInstance();

	/**
	 * Refreshed by the state listener on each change, then passed on to onAuthStateChanged.
	 */
	private static FirebaseUser user;
	/**
	 * Both clients stay null until init calls ThirdPartSigninInitialize, so the picker methods
	 * need init to have run first.
	 */
	private static GoogleApiClient m_GoogleApiClient = null;
	private static GoogleApiClient m_GooglePlayGameApiClient = null;

	/**
	 * Written by ResultSignin after a successful picker result and read by the FirebaseAuthWith
	 * and LinkAccountWith methods, which fail with an onSignIn error while they are null.
	 */
	private static GoogleSignInAccount m_GoogleAccount = null;
	private static GoogleSignInAccount m_GooglePlayGameAccount = null;

	/**
	 * The activity returns the picker result under the same code, and ResultSignin picks its
	 * branch by it. Plain sign-in and linking for each provider therefore need four distinct
	 * codes.
	 */
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_SIGN_IN_LINK = 9101;

	private static final int RC_SIGN_IN_PLAYGAME = 9002;
	private static final int RC_SIGN_IN_LINK_PLAYGAME = 9102;

	/**
	 * Holds the last provider number requested; each popup method writes it just before switching
	 * on it.
	 */
	private static int m_nProviderNumber = 0;

	/**
	 * Must run before any picker method. The listener fires on every sign-in, link or sign-out, so
	 * the script side learns of user changes even when onSignIn is not sent.
	 */
	public static void init() {
		auth.addAuthStateListener(new FirebaseAuth.AuthStateListener() {
			@Override
			public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
				user = firebaseAuth.getCurrentUser();
				Auth.onAuthStateChanged(user);
			}
		});

		Log.d(TAG, "init: ");

		ThirdPartSigninInitialize();
	}

	public static void signInAnonymously() {
		// Skipped when any user is already signed in, whatever the provider. The new user is
		// reported only through the state listener, not through onSignIn.
		if (auth.getCurrentUser() == null) {
			auth.signInAnonymously();
			Log.d(TAG, "signInAnonymously: Called");
		}
	}

	public static void signOut() {
		// The state listener then reports the change to the script side.
		auth.signOut();
	}

	private static void onAuthStateChanged(FirebaseUser user) {
		// The user is serialized twice, once for the message and once for the log.
		Core.sendMsg(PACKAGE, "onAuthStateChanged", new UserSerialization(user).toEvalJson());
		Log.d(TAG, "onAuthStateChanged: " + new UserSerialization(user).toEvalJson());
	}

	// =============================================================================================
	// Provider SignIn
	// =============================================================================================
	private static void ThirdPartSigninInitialize() {

		// Both clients are built together, so checking one is enough, and repeated init calls
		// reuse them.
		if (null == m_GoogleApiClient) {
			Context pActivity = H5Activity.getContext();
			String web_client_id = pActivity.getString(R.string.default_web_client_id);

			// Plain Google sign-in asks for an ID token, which FirebaseAuthWithGoogle turns into a
			// credential. The Play Games client asks for a server auth code instead, which
			// PlayGamesAuthProvider exchanges. Both use the web client id from resources.
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestIdToken(web_client_id).requestEmail().build();
			m_GoogleApiClient = new GoogleApiClient.Builder(pActivity)
					.addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso).build();

			GoogleSignInOptions gso_playGame = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
					.requestServerAuthCode(web_client_id).requestEmail().build();
			m_GooglePlayGameApiClient = new GoogleApiClient.Builder(pActivity)
					.addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso_playGame).build();
		}
	}

	/**
	 * Has to receive the activity's result for the four request codes above. Any other code
	 * matches no case and is ignored without a message.
	 */
	public static void ResultSignin(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case RC_SIGN_IN: {
				Log.d(TAG, "ResultSignin RC_SIGN_IN: step 1");
				GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				Log.d(TAG, "ResultSignin RC_SIGN_IN: step 1");
				if (result.isSuccess()) {
					// Google Sign In was successful, authenticate with Firebase
					Log.d(TAG, "ResultSignin RC_SIGN_IN: success");
					m_GoogleAccount = result.getSignInAccount();
					// Storing the account first matters because FirebaseAuthWithGoogle reads it
					// from the static field, not from a parameter.
					FirebaseAuthWithGoogle();
				} else {
					// Google Sign In failed
					String strError = "ResultSignin RC_SIGN_IN: error: "+result.getStatus().getStatusMessage();
					Log.d(TAG, strError);
					// A cancelled or failed picker ends here, with the status message as the error
					// text.
					sendSigninResult(false, strError);
				}
			}
			break;

			case RC_SIGN_IN_PLAYGAME:
			{
				Log.d(TAG, "ResultSignin RC_SIGN_IN_PLAYGAME: step 1");
				GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				Log.d(TAG, "ResultSignin RC_SIGN_IN_PLAYGAME: step 1");
				if (result.isSuccess()) {
					// Google Sign In was successful, authenticate with Firebase
					Log.d(TAG, "ResultSignin RC_SIGN_IN_PLAYGAME: success");
					m_GooglePlayGameAccount = result.getSignInAccount();
					FirebaseAuthWithGooglePlayGame();
				} else {
					// Google Sign In failed
					String strError = "ResultSignin RC_SIGN_IN_PLAYGAME: error: "+result.getStatus().getStatusMessage();
					Log.d(TAG, strError);
					sendSigninResult(false, strError);
				}
			}
			break;

			case RC_SIGN_IN_LINK: {
				Log.d(TAG, "ResultSignin RC_SIGN_IN_LINK: step 1");
				GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				Log.d(TAG, "ResultSignin RC_SIGN_IN_LINK: step 2");
				if (result.isSuccess()) {
					// Google Sign In was successful, authenticate with Firebase
					Log.d(TAG, "ResultSignin RC_SIGN_IN_LINK: success");
					m_GoogleAccount = result.getSignInAccount();
					// After login through Light Google Sign-In, we move on to the Link process.
					LinkAccountWithGoogle();
				} else {
					// Google Sign In failed
					String strError = "ResultSignin RC_SIGN_IN_LINK: error: "+result.getStatus().getStatusMessage();
					Log.d(TAG, strError);
					sendSigninResult(false, strError);
				}
			}
			break;
			case RC_SIGN_IN_LINK_PLAYGAME: {
				Log.d(TAG, "ResultSignin RC_SIGN_IN_LINK_PLAYGAME: step 1");
				GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				Log.d(TAG, "ResultSignin RC_SIGN_IN_LINK_PLAYGAME: step 2");
				if (result.isSuccess()) {
					// Google Sign In was successful, authenticate with Firebase
					Log.d(TAG, "ResultSignin RC_SIGN_IN_LINK_PLAYGAME: success");
					m_GooglePlayGameAccount = result.getSignInAccount();
					// After login through Light Google Sign-In, we move on to the Link process.
					LinkAccountWithGooglePlayGame();
				} else {
					// Google Sign In failed
					String strError = "ResultSignin RC_SIGN_IN_LINK_PLAYGAME: error: "+result.getStatus().getStatusMessage();
					Log.d(TAG, strError);
					sendSigninResult(false, strError);
				}
			}
		}
	}

	/**
	 * Both redirect variants behave exactly like their popup counterparts.
	 */
	public static void signInWithRedirect(int nProviderNumber) {
		signInWithPopup(nProviderNumber);
	}

	public static void signInLinkWithRedirect(int nProviderNumber) {
		signInLinkWithPopup(nProviderNumber);
	}

	public static void signInWithPopup(int nProviderNumber) {

		m_nProviderNumber = nProviderNumber;
		// 1 selects Google and 2 selects Play Games. Any other number starts nothing and sends no
		// onSignIn, though m_nProviderNumber is still updated.
		switch (m_nProviderNumber) {
			case 1/*google*/:
			{
				// The picker's result returns to the activity with RC_SIGN_IN, which must pass it
				// on to ResultSignin.
				Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(m_GoogleApiClient);
				((H5Activity)H5Activity.getContext()).startActivityForResult(signInIntent, RC_SIGN_IN);
			}
			break;
			case 2/*play game*/:
			{
				Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(m_GooglePlayGameApiClient);
				((H5Activity)H5Activity.getContext()).startActivityForResult(signInIntent, RC_SIGN_IN_PLAYGAME);
			}
			break;
		}
	}

	public static void signInLinkWithPopup(int nProviderNumber) {

		m_nProviderNumber = nProviderNumber;
		switch (m_nProviderNumber) {
			case 1/*google*/:
				{
				Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(m_GoogleApiClient);
				((H5Activity)H5Activity.getContext()).startActivityForResult(signInIntent, RC_SIGN_IN_LINK);
			}
			break;

			case 2/*play game*/:
			{
				Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(m_GooglePlayGameApiClient);
				((H5Activity)H5Activity.getContext()).startActivityForResult(signInIntent, RC_SIGN_IN_LINK_PLAYGAME);
			}
			break;
		}
	}

	private static void FirebaseAuthWithGoogle() {
		if (null == m_GoogleAccount) {
			String strError = "FirebaseAuthWithGoogle: m_GoogleAccount is null";
			Log.e(TAG, strError );
			sendSigninResult(false, strError);	// 'data' should be of json field : 'error'
			return;
		}

		Log.d(TAG, "FirebaseAuthWithGoogle: Step 1: " + m_GoogleAccount.getId());
		// Only the ID token is used; the access token argument is null.
		AuthCredential credential = GoogleAuthProvider.getCredential(m_GoogleAccount.getIdToken(), null);
		Log.d(TAG, "FirebaseAuthWithGoogle: Step 2: ");
		// The listener is scoped to the activity, and the Tasks API drops it when that activity
		// stops, so a completion that arrives later sends no onSignIn.
		auth.signInWithCredential(credential).addOnCompleteListener((H5Activity)H5Activity.getContext(), new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(@NonNull Task<AuthResult> task) {
				if (task.isSuccessful()) {
					Log.d(TAG, "signInWithCredential: success");
					FirebaseUser user = auth.getCurrentUser();
					sendSigninResult( true, user );	// 'data' should be of json field : 'user'
				}
				else {
					Log.d(TAG, "signInWithCredential: failes: " + task.getException());
					sendSigninResult( false, task.getException() );	// 'data' should be of json field : 'error'
				}
			}
		});
	}

	public static void FirebaseAuthWithGooglePlayGame() {
		if (null == m_GooglePlayGameAccount) {
			String strError = "FirebaseAuthWithGooglePlayGame: m_GooglePlayGameAccount is null";
			Log.e(TAG, strError );
			sendSigninResult(false, strError);	// 'data' should be of json field : 'error'
			return;
		}

		Log.d(TAG, "FirebaseAuthWithGooglePlayGame: Step 1: " + m_GooglePlayGameAccount.getId());
		Log.d(TAG, "FirebaseAuthWithGooglePlayGame: Step 2: ");
		// The server auth code is exchanged by Firebase for a Play Games sign-in. Without
		// requestServerAuthCode on the client, this code would be missing.
		AuthCredential credential = PlayGamesAuthProvider.getCredential(m_GooglePlayGameAccount.getServerAuthCode());

		Log.d(TAG, "FirebaseAuthWithGooglePlayGame: Step 5: "+credential);
		auth.signInWithCredential(credential).addOnCompleteListener((H5Activity)H5Activity.getContext(), new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(@NonNull Task<AuthResult> task) {
				if (task.isSuccessful()) {
					Log.d(TAG, "signInWithCredential: success");
					FirebaseUser user = auth.getCurrentUser();
					sendSigninResult( true, user );	// 'data' should be of json field : 'user'
				}
				else {
					Log.d(TAG, "signInWithCredential: failes: " + task.getException());
					sendSigninResult( false, task.getException() );	// 'data' should be of json field : 'error'
				}
			}
		});
	}

	public static void LinkAccountWithGoogle() {
		Log.d(TAG, "LinkAccountWithGoogle : Step 1");
		if (null == m_GoogleAccount) {
			String strError = "LinkAccountWithGoogle: m_GoogleAccount is null";
			Log.e(TAG, strError );
			sendSigninResult(false, strError);	// 'data' should be of json field : 'error'
			return;
		}

		Log.d(TAG, "LinkAccountWithGoogle : Step 2");
		// The credential comes from the ID token saved by the picker, so a later picker result
		// replaces it.
		AuthCredential credential = GoogleAuthProvider.getCredential(m_GoogleAccount.getIdToken(), null);
		if (credential == null) {
			String strError = "LinkAccountWithGoogle: token is null";
			Log.e(TAG, strError );
			sendSigninResult(false, strError);	// 'data' should be of json field : 'error'
			return;
		}

		Log.d(TAG, "LinkAccountWithGoogle : Step 3");
		// Needs a current user, such as one from signInAnonymously.
		if (null == auth.getCurrentUser()) {
			sendSigninResult(false, "LinkAccountWithGoogle: current user is null");
			return;
		}
		// Linking keeps the current user and adds the Google provider to it, unlike
		// signInWithCredential, which replaces the user.
		auth.getCurrentUser().linkWithCredential(credential)
				.addOnCompleteListener((H5Activity)H5Activity.getContext(), new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(@NonNull Task<AuthResult> task) {
						Log.d(TAG, "LinkAccountWithGoogle : Step 5");
						if (task.isSuccessful()) {
							Log.d(TAG, "linkWithCredential:success");
							// The user comes from the link result rather than
							// auth.getCurrentUser(); it is the same account, now carrying the new
							// provider.
							FirebaseUser user = task.getResult().getUser();
							sendSigninResult(true, user);	// 'data' should be of json field : 'user'
						} else {
							Log.w(TAG, "linkWithCredential:failure", task.getException());
							// The fallback signs in with the same stored account, which replaces
							// the current user. The script side therefore gets onSignIn from that
							// attempt, not from this link failure.
							FirebaseAuthWithGoogle();	// If the Light Google Sign-In fail, perform normal Google Sign-In.
						}
					}
				});
		// Logged before Step 5, because linkWithCredential completes asynchronously.
		Log.d(TAG, "LinkAccountWithGoogle : Step 4");
	}

	public static void LinkAccountWithGooglePlayGame() {
		Log.d(TAG, "LinkAccountWithGooglePlayGame : Step 1");
		if (null == m_GooglePlayGameAccount) {
			String strError = "LinkAccountWithGooglePlayGame: m_GooglePlayGameAccount is null";
			Log.e(TAG, strError );
			sendSigninResult(false, strError);	// 'data' should be of json field : 'error'
			return;
		}

		Log.d(TAG, "LinkAccountWithGooglePlayGame : Step 2");
		AuthCredential credential = PlayGamesAuthProvider.getCredential(m_GooglePlayGameAccount.getServerAuthCode());
		if (credential == null) {
			String strError = "LinkAccountWithGoogle: token is null";
			Log.e(TAG, strError );
			sendSigninResult(false, strError);	// 'data' should be of json field : 'error'
			return;
		}

		Log.d(TAG, "LinkAccountWithGooglePlayGame : Step 3");
		if (null == auth.getCurrentUser()) {
			sendSigninResult(false, "LinkAccountWithGooglePlayGame: current user is null");
			return;
		}
		// Runs the same link flow as the Google version, but with a Play Games credential.
		auth.getCurrentUser().linkWithCredential(credential)
				.addOnCompleteListener((H5Activity)H5Activity.getContext(), new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(@NonNull Task<AuthResult> task) {
						Log.d(TAG, "LinkAccountWithGooglePlayGame : Step 5");
						if (task.isSuccessful()) {
							Log.d(TAG, "linkWithCredential:success");
							FirebaseUser user = task.getResult().getUser();
							sendSigninResult(true, user);	// 'data' should be of json field : 'user'
						} else {
							Log.e(TAG, "linkWithCredential:failure", task.getException());
							// Unlike the Google path, this reopens the Play Games picker with the
							// plain sign-in code instead of reusing the stored server auth code.
							// The link failure itself sends no onSignIn.
							signInWithPopup(2);	// If the Light Google Play Game Sign-In fail, perform normal Google Play Game Sign-In.
						}
					}
				});
		Log.d(TAG, "LinkAccountWithGooglePlayGame : Step 4");
	}

	//
	// helper
	//
	private static void sendSigninResult( boolean bSuccess, Object result )
	{
		// Sends "onSignIn" with two arguments, user JSON and error JSON, and quotes whichever side
		// is unused. Example: on failure with the text "X", strJson becomes '' and strError
		// becomes '{"error":"X"}'. On success the error becomes ''. A null result on failure
		// leaves the error argument as an empty string without quotes.
		Log.d(TAG, "sendSigninResult : Step 1");
		String strJson = "";
		String strError = "";
		if (bSuccess) {
			// Every success caller passes a FirebaseUser, and the cast depends on that.
			FirebaseUser user = (FirebaseUser)result;
			strJson = new UserSerialization(user).toEvalJson();
			Log.d(TAG, "sendSigninResult: success: " + strJson );
			strError = "'" + strError + "'";
		}
		else {
			Log.e(TAG, "sendSigninResult : failes...");
			if( null != result )
			{
				JSONObject jsonValue = new JSONObject();
				try {
					// For an exception, toString gives the class name plus its message. If put
					// throws, the object stays {} and is still sent.
					jsonValue.put("error", result.toString());
				} catch (JSONException e1) {
					Log.e(TAG, "sendSigninResult error: Json code : " + result.toString() );
				}
				strError = "'" + jsonValue.toString() + "'";
			}
			strJson = "'" + strJson + "'";
		}
		Core.sendMsg(PACKAGE, "onSignIn", strJson, strError);

	}
}
