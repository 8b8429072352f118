package com.cocos.analytics;

import android.content.Context;

import com.cocos.analytics.cache.EventDatabase;
import com.cocos.analytics.cache.EventUploader;

/**
 * The analytics agent: holds the application context and the upload address, and owns the one
 * EventUploader.
 */
public final class CAAgent {
    private static final CAAgent sharedInstance = new CAAgent();
    private static boolean inited = false;

    private Context context = null;
    private String uploadUrl = null;
    private EventUploader uploader = null;

    private CAAgent(){}

    public static CAAgent sharedInstance(){
        return sharedInstance;
    }

    public static boolean isInited(){
        return inited;
    }

    /**
     * The first call opens the event database and creates the uploader; later calls change
     * nothing.
     */
    public static synchronized void init(Context context, String uploadUrl){
        if(inited){
            return;
        }
        sharedInstance.context = context.getApplicationContext();
        sharedInstance.uploadUrl = uploadUrl;
        EventDatabase.open();
        sharedInstance.uploader = new EventUploader();
        inited = true;
    }

    public Context getContext(){
        return context;
    }

    public String getUploadUrl(){
        return uploadUrl;
    }

    public EventUploader getUploader(){
        return uploader;
    }
}
