/*
 * Scheduled by EventUploader every 60 seconds after a first 60-second delay; each run, once
 * startHeartbeat has set the flag and the agent has a context, queues one heartbeat event through
 * addEvent.
 */
package com.cocos.analytics.cache;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.event.HeartbeatEvent;
import com.cocos.analytics.util.Logger;

/**
 * Periodically queues a heartbeat event while heartbeats are enabled.
 */
final class HeartbeatTask implements Runnable {
    private EventUploader uploader;

    HeartbeatTask(EventUploader uploader){
        this.uploader = uploader;
    }

    public final void run(){
        if(uploader.heartbeatEnabled){
            Logger.debug("send heartbeat event");
            Context context = CAAgent.sharedInstance().getContext();
            if(context != null){
                uploader.addEvent(new HeartbeatEvent(context));
            }
        }
    }
}
