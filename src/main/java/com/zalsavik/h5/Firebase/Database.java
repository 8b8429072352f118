/*
 * Bridges Firebase Realtime Database operations to callers that pass paths and values as strings,
 * and sends asynchronous results back through Core.sendMsg. init turns on disk persistence and
 * watches the connection state, which it stores in isConnected. readOnce answers once; readOn
 * keeps a listener, stored in callback, until readOff removes it. Writes merge into children with
 * updateChildren, and the text SERVER_VALUE_TIMESTAMP becomes the server's timestamp.
 */
package com.zalsavik.h5.Firebase;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.zalsavik.h5.Core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Database 
{
	private static final String PACKAGE = "H5.Firebase.Database";
	private static final String TAG = "H5 Database";

	/**
	 * Obtained when the class loads. Firebase requires setPersistenceEnabled before any other use
	 * of this instance, so init must run before any other method here.
	 */
	private static FirebaseDatabase database = FirebaseDatabase.getInstance();

	/**
	 * Holds the live readOn listeners under keys of the form ref#key, so readOff can find them.
	 */
	private static HashMap<String, ValueEventListener> callback = new HashMap<String, ValueEventListener>();

	/**
	 * Updated by the .info/connected listener and false until its first event.
	 */
	private static boolean isConnected = false;

	public static void init()
	{
		ValueEventListener eventListener = new ValueEventListener() 
		{
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) 
			{
				// .info/connected always holds a boolean, which is why the cast holds. Each change
				// is also sent as onConnected with "true" or "false".
				isConnected = (Boolean) dataSnapshot.getValue();
				Core.sendMsg(PACKAGE, "onConnected", String.valueOf( isConnected ) );
			}

			@Override
			public void onCancelled(DatabaseError databaseError) 
			{
				//nothing;
			}
		};

		database.setPersistenceEnabled( true );
		DatabaseReference connectedRef = database.getReference(".info/connected");
		connectedRef.addValueEventListener(eventListener);
	}

	/**
	 * Only the exact text "true" turns syncing on; any other value, including "TRUE", turns it
	 * off.
	 */
	public static void keepSynced(String ref, String val)
	{
		database.getReference(ref).keepSynced( val.equals("true") );
	}

	/**
	 * Replies once through onReadOnce with the key. The value is null when the node is absent, a
	 * JSON object string (an array for sequential integer keys) when it has children, and otherwise
	 * the leaf value as text. On cancellation the error code is added as a third argument.
	 */
	public static void readOnce(String ref, final String key)
	{
		ValueEventListener eventListener = new ValueEventListener() 
		{
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) 
			{
				if( dataSnapshot.getValue() == null )
				{
					Core.sendMsg(PACKAGE, "onReadOnce", "'" + key + "'", null);
				}
				else
				{	
					Iterator<DataSnapshot> itt = dataSnapshot.getChildren().iterator();
					if( itt.hasNext() )
					{
						// 자식 값이 object일때는 json obj
						Core.sendMsg(PACKAGE, "onReadOnce", "'" + key + "'", "'" + toJsStringLiteral( datasnapshotToGSON( dataSnapshot ) ) + "'");
					}
					else
					{
						// 자식 값이 value 일때는 값들을 전달
						Core.sendMsg(PACKAGE, "onReadOnce", "'" + key + "'", "'" + toJsStringLiteral( String.valueOf( dataSnapshot.getValue() ) ) + "'");
					}
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) 
			{
				Log.d(TAG, "readOnce onCancelled: " + databaseError);
				
				Core.sendMsg(PACKAGE, "onReadOnce", "'" + key + "'", null, "'" + databaseError.getCode() + "'");
			}
		};

		database.getReference(ref).addListenerForSingleValueEvent( eventListener );
	}

	/**
	 * Sends the same reply forms as readOnce, but on every change until readOff, and an absent
	 * node sends only the key.
	 */
	public static void readOn(String ref, String key)
	{
		ValueEventListener eventListener = new ValueEventListener() 
		{
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) 
			{
				if( dataSnapshot.getValue() == null )
				{
					Core.sendMsg(PACKAGE, "onReadOn", "'" + key + "'");
				}
				else
				{	
					Iterator<DataSnapshot> itt = dataSnapshot.getChildren().iterator();
					if( itt.hasNext() )
					{
						// 자식 값이 object일때는 json obj
						Core.sendMsg(PACKAGE, "onReadOn", "'" + key + "'", "'" + toJsStringLiteral( datasnapshotToGSON( dataSnapshot ) ) + "'");
					}
					else
					{
						// 자식 값이 value 일때는 값들을 전달
						Core.sendMsg(PACKAGE, "onReadOn", "'" + key + "'", "'" + toJsStringLiteral( String.valueOf( dataSnapshot.getValue() ) ) + "'");
					}
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) 
			{
				Core.sendMsg(PACKAGE, "onReadOn", "'" + key + "'", null, "'" + databaseError.getCode() + "'");
			}
		};

		// Stored under ref, "#" and key; "#" can't be part of a database path, so readOff finds
		// ref again. A listener already stored under the same pair is replaced and removed.
		ValueEventListener previous = callback.put( ref + "#" + key, eventListener );
		Query mQuery = database.getReference(ref);
		if( null != previous )
			mQuery.removeEventListener( previous );
		mQuery.addValueEventListener(eventListener);
	}

	/**
	 * Removes every listener whose key starts with ref plus "#". For example, readOff("users")
	 * removes "users#a" but not "users/1#a", since the character after "users" must be "#".
	 */
	public static void readOff(String ref)
	{
		Iterator<String> itt = callback.keySet().iterator();
		while( itt.hasNext() )
		{
			String strKey = itt.next();
			if( !strKey.startsWith( ref + "#" ) )
			{
				continue;
			}
			
			// listeners are stored under ref + "#" + key by readOn
			ValueEventListener eventListener = callback.get( strKey );
			if( null == eventListener )
			{
				break;
			}
			itt.remove();
			database.getReference(ref).removeEventListener( eventListener );
		}
	}

	/**
	 * Merges one child into ref, leaving its siblings untouched; the text SERVER_VALUE_TIMESTAMP
	 * stores the server's time instead.
	 */
	public static void write(String ref, String key, String val)
	{
		final Map<String, Object> result = new HashMap<>();
		if(checkServerValueTimeStamp(val)) {
			result.put(key, ServerValue.TIMESTAMP);
		} else {
			result.put(key, val);
		}
		database.getReference(ref).updateChildren(result);
	}

	public static void write(String ref, String key, int val)
	{
		Map<String, Object> result = new HashMap<>();
		result.put(key, val);
		database.getReference(ref).updateChildren(result);
	}

	public static void write(String ref, String key, boolean val)
	{
		Map<String, Object> result = new HashMap<>();
		result.put(key, val);
		database.getReference(ref).updateChildren(result);
	}

	/**
	 * Merges each top-level field of the JSON object into ref. Text that does not parse as a JSON
	 * object is dropped without writing anything.
	 */
	public static void writeObject( String ref, String json)
	{
		try
		{
			JSONObject jsonObj = new JSONObject(json);
			Map<String, Object> result = jsonToMap(jsonObj);
			database.getReference(ref).updateChildren(result);
		}
		catch(JSONException e)
		{
			//nothing
		}
	}

	public static void remove(String ref)
	{
		database.getReference(ref).removeValue();
	}

	/**
	 * Registers a server-side write that sets ref to the server time when this client disconnects.
	 */
	public static void disconnectWriteTimestamp(String ref)
	{
		database.getReference(ref).onDisconnect().setValue( ServerValue.TIMESTAMP );
	}

	public static boolean isConnected()
	{
		Log.d( TAG, "isConnected: " + isConnected );
		return isConnected;
	}

	// A Map, or a List when the children's keys are sequential integers
	private static String datasnapshotToGSON( DataSnapshot dataSnapshot ) 
	{
		return new Gson().toJson( dataSnapshot.getValue() );
	}

	private static Map<String, Object> jsonToMap(JSONObject json) throws JSONException 
	{
		Map<String, Object> retMap = new HashMap<String, Object>();
		if(json != JSONObject.NULL) {
			retMap = toMap(json);
		}

		return retMap;
	}

	private static Map<String, Object> toMap(JSONObject object) throws JSONException 
	{
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = keysItr.next();
			Object o = object.get(key);

			// Only a value whose text is exactly SERVER_VALUE_TIMESTAMP matches. Objects and
			// arrays print as JSON, so they never match and are converted below instead.
			if(checkServerValueTimeStamp(o.toString())) {
				o = ServerValue.TIMESTAMP;
			}
			if (o instanceof JSONArray) {
				o = toList((JSONArray) o);
			} else if (o instanceof JSONObject){
				o = toMap((JSONObject)o);
			} else if (o == JSONObject.NULL) {
				o = null;	// a null value removes that child
			}

			map.put(key, o);
		}

		return map;
	}

	private static List<Object> toList(JSONArray array) throws JSONException 
	{
		List<Object> list = new ArrayList<Object>();
		for(int i = 0; i < array.length(); i++) {
			Object o = array.get(i);
			if(o instanceof JSONArray) {
				o = toList((JSONArray) o);
			}
			else if(o instanceof JSONObject) {
				o = toMap((JSONObject) o);
			}
			else if(o == JSONObject.NULL) {
				o = null;
			}

			list.add(o);
		}

		return list;
	}

	/**
	 * Comparison is exact and case-sensitive.
	 */
	private static Boolean checkServerValueTimeStamp(String val) {
		return val.equals("SERVER_VALUE_TIMESTAMP");
	}

	/**
	 * Escapes text for a single-quoted script string; for example, it's becomes it\'s, and a
	 * newline becomes \n.
	 */
	static String toJsStringLiteral(String value)
	{
		return value.replace("\\", "\\\\")
			.replace("'", "\\'")
			.replace("\n", "\\n")
			.replace("\r", "\\r")
			.replace("\u2028", "\\u2028")
			.replace("\u2029", "\\u2029");
	}
}
