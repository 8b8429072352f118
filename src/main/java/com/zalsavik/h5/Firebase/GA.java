/*
 * Passes event logs, the user ID and user properties to the FirebaseAnalytics instance bound to
 * H5Activity's context. Event parameters arrive as a JSON object text and jsonToBundle turns them
 * into a Bundle. No state is kept between calls.
 */
package com.zalsavik.h5.Firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalsavik.h5.H5Activity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GA {
    private final static String TAG 		= "H5 GA";
    private final static String PACKAGE 	= "H5.Firebase.Analyticts";

    /**
     * Looked up on every call rather than cached, so it always uses the context H5Activity holds
     * at that moment.
     */
    private static FirebaseAnalytics getFirebaseAnalytics(){
        return FirebaseAnalytics.getInstance(H5Activity.getContext());
    }

    /**
     * value must be JSON object text, e.g. {"level":3,"mode":"easy"} gives a Bundle with int 3 and
     * string "easy"; malformed text still logs the event, with no parameters.
     */
    public static void logEvent(String msg, String value) {
        FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics();

        if(firebaseAnalytics != null){
            firebaseAnalytics.logEvent(msg, jsonToBundle(value));
        }
    }

    public static void setUserId(String userId){
        FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics();

        if(firebaseAnalytics != null) {
            firebaseAnalytics.setUserId(userId);
        }
    }

    public static void setUserProperty(String key, String value) {
        FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics();

        if(firebaseAnalytics != null) {
            firebaseAnalytics.setUserProperty(key, value);
        }
    }

    private static Bundle jsonToBundle(String json) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jobj = new JSONObject(json);

            Iterator<String> it = jobj.keys();
            while(it.hasNext()) {
                String key = it.next();
                Object obj = jobj.get(key);

                // Exact class checks, so any other value type, such as a nested object, an array
                // or JSON null, is left out of the bundle.
                if(obj.getClass() == String.class) {
                    bundle.putString(key, (String)obj);
                }
                else if(obj.getClass() == Integer.class) {
                    bundle.putInt(key, (Integer)obj);
                }
                else if(obj.getClass() == Long.class) {
                    bundle.putLong(key, (Long)obj);
                }
                else if(obj.getClass() == Float.class) {
                    bundle.putFloat(key, (Float)obj);
                }
                else if(obj.getClass() == Double.class) {
                    bundle.putDouble(key, (Double)obj);
                }
                else if(obj.getClass() == Boolean.class) {
                    bundle.putBoolean(key, (Boolean)obj);
                }
            }
        } catch (JSONException e) {
            // The empty bundle is still returned on a parse error, so logEvent never gets null.
            e.printStackTrace();
        }
        return bundle;
    }
}
