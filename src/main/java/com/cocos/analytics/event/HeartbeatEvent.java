/*
 * Records when it was built and the app's package name, and renders both as a JSON object of type
 * heartbeat.
 */
package com.cocos.analytics.event;

import android.content.Context;

import com.cocos.analytics.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Says that the app is running: when the event was made, for which package.
 */
public final class HeartbeatEvent extends AnalyticsEvent {
    /**
     * Taken once at construction, so every toJson call yields the same text; UploadTest matches
     * posted bodies against that text.
     */
    private final long timestamp = System.currentTimeMillis();
    private final String packageName;

    public HeartbeatEvent(Context context){
        packageName = context.getPackageName();
    }

    @Override
    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try{
            json.put("type", "heartbeat");
            json.put("timestamp", timestamp);
            json.put("package", packageName);
        }catch(JSONException e){
            Logger.exception(e);
        }
        return json;
    }
}
