/*
 * Receives Firebase Cloud Messaging callbacks and offers static helpers for the device token,
 * topics and the push-permission state. sendRegistrationToServer stores the token in the Realtime
 * Database under the signed-in user's ID. SetStateFCM records the state and reports it through
 * Core.sendMsg.
 */
package com.zalsavik.h5.Firebase;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalsavik.h5.Core;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMIDService extends FirebaseMessagingService 
{
	private static final String PACKAGE = "H5.Firebase.FCM";
	private static final String TAG = FCMIDService.class.getSimpleName();

	/**
	 * Logs only that the token changed. The new token is written to the database only when
	 * sendRegistrationToServer is called.
	 */
	@Override    
	public void onNewToken(String token) 
	{        
		super.onNewToken(token);        
		Log.e("NEW_TOKEN", "token refreshed");    
	}

	@Override    
	public void onMessageReceived(RemoteMessage remoteMessage) 
	{        
		super.onMessageReceived(remoteMessage);    
	}

	/**
	 * Writes nothing and only logs when there is no token or no signed-in user with an ID.
	 * Otherwise it stores the token at ref/uid; for example, a null ref and uid u1 write to
	 * fcmTokens/u1.
	 */
	public static void sendRegistrationToServer(String ref) 
	{
		String token = FirebaseInstanceId.getInstance().getToken();
		FirebaseAuth mAuth = FirebaseAuth.getInstance();
		FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();

		if(token == null) 
		{
			Log.e(TAG, "Token is null");
		} 
		else if(mAuth == null) 
		{
			Log.e(TAG, "sendRegistrationToServer: auth is null.");
		} 
		else if (mAuth.getCurrentUser() == null) 
		{
			Log.e(TAG, "sendRegistrationToServer: auth.getCurrentUser() is null");
		} 
		else if (mAuth.getCurrentUser().getUid() == null) 
		{
			Log.e(TAG, "sendRegistrationToServer: auth.getCurrentUser().getUid() is null");
		} 
		else 
		{
			if(ref == null) 
			{
				ref = "fcmTokens";
			}
			String uID = mAuth.getCurrentUser().getUid();
			Log.d(TAG, "token: present");
			Log.d(TAG, "uID: " + uID);
			mFirebaseDatabase.getReference(ref).child(uID).setValue(token);
		}
	}

	public static String getToken() 
	{
		return FirebaseInstanceId.getInstance().getToken();
	}

	public static void subscribeToTopic(String topic) 
	{
		FirebaseMessaging.getInstance().subscribeToTopic(topic);
	}

	public static void unsubscribeFromTopic(String topic) 
	{
		FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
	}

	/**
	 * Passes the state as the text "true" or "false" to GA.setUserProperty under
	 * allow_push_notifications.
	 */
	public static void SetStateFCM(boolean bState)	
	{
		Log.d(TAG, "SetStateFCM: " + bState);

		JSONObject jsonValue = null;

		GA.setUserProperty("allow_push_notifications", String.valueOf( bState ) );

		//실패하는 경우는 없음.
		if( null == jsonValue )
		{
			jsonValue = new JSONObject();
			try
			{
				jsonValue.put("result", 1);
				jsonValue.put("state", bState);
			}
			catch(JSONException e)
			{
				Log.e(TAG, "SetStateFCM: Json code error ");
			}
		}

		Log.d(TAG, "SetStateFCM: " + jsonValue.toString() );
		// Sends onSetStateFCM with a JSON string such as {"result":1,"state":true}.
		Core.sendMsg(PACKAGE, "onSetStateFCM", "'" + jsonValue.toString() + "'");
	}
}
