/*
 * Wraps the shared FirebaseRemoteConfig instance. Defaults are loaded from JSON text, fetch
 * downloads values and reports its outcome asynchronously through Core.sendMsg as "onFetch", and
 * activateFetched makes fetched values visible to reads. Each getter returns JSON text holding the
 * value converted to the requested type plus its source, so callers receive strings, not typed
 * values. The expected order is setDefault, fetch, wait for onFetch, activateFetched, then read.
 */
package com.zalsavik.h5.Firebase;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.zalsavik.h5.Core;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {

    private final static String TAG 		= "H5 RemoteConfig";
    private final static String PACKAGE 	= "H5.Firebase.RemoteConfig";

    /**
     * Obtained once when the class loads and shared by every method.
     */
    private static FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    public static void setDevelop(boolean isEnable) {

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(isEnable)
                .build();
        remoteConfig.setConfigSettings(configSettings);
    }

    /**
     * Gson reads into an untyped Map: whole numbers become Long, other numbers Double, and nested
     * objects become maps.
     */
    public static void setDefault(String defaultJson) {

        Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
        remoteConfig.setDefaults(gson.fromJson(defaultJson, Map.class));
    }

    /**
     * cacheExpirationSecond is how long earlier fetched values count as fresh; within that window
     * Firebase may answer from its cache instead of the server. The listener sends "true" or
     * "false" once the task completes.
     */
    public static void fetch(int cacheExpirationSecond) {

        remoteConfig.fetch(cacheExpirationSecond)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Core.sendMsg(PACKAGE, "onFetch", String.valueOf(task.isSuccessful()));
                    }
                });
    }

    /**
     * Returns false when there is no fetched configuration waiting to be activated.
     */
    public static boolean activateFetched() {

        return remoteConfig.activateFetched();
    }


    public static String getString(String key) {

        return getValue(key, "String");
    }

    public static String getDouble(String key) {

        return getValue(key, "Double");
    }

    public static String getLong(String key) {

        return getValue(key, "Long");
    }

    public static String getBoolean(String key) {

        return getValue(key, "Boolean");
    }

    /**
     * For type "Long" this yields e.g. {"value":42,"source":2}, where source is one of Firebase's
     * VALUE_SOURCE_ constants (static, default or remote). An unrecognised type leaves out
     * "value", so only "source" is returned.
     */
    public static String getValue(String key, String type) {

        FirebaseRemoteConfigValue resultValue = remoteConfig.getValue(key);
        Map<String, Object> result = new HashMap<>();

        switch (type) {
            case "String":
                result.put("value", resultValue.asString());
                break;
            case "Long":
                result.put("value", resultValue.asLong());
                break;
            case "Double":
                result.put("value", resultValue.asDouble());
                break;
            case "Boolean":
                result.put("value", resultValue.asBoolean());
                break;
        }
        result.put("source", resultValue.getSource());

        return new Gson().toJson(result);
    }
}
