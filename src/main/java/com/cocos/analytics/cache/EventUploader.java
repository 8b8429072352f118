package com.cocos.analytics.cache;

import com.cocos.analytics.event.AnalyticsEvent;
import com.cocos.analytics.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Buffers analytics events, stores them in the local database and schedules their upload.
 */
public final class EventUploader {

    /**
     * One single-thread scheduler runs both periodic tasks and every UploadTask, so they never
     * overlap. Fields they share need no lock among themselves.
     */
    private ScheduledExecutorService scheduler = null;

    ExecutorService uploadExecutor = null;

    Future uploadTask = null;
    private JSONArray pendingEvents = new JSONArray();

    /**
     * Static, so it is shared by every EventUploader. It guards reads and replacement of
     * pendingEvents.
     */
    private static final Object lock = new Object();

    volatile boolean heartbeatEnabled = false;

    public EventUploader(){
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleWithFixedDelay(new UploadCheckTask(this),
                30L,
                30L,
                TimeUnit.SECONDS);
        scheduler.scheduleWithFixedDelay(new HeartbeatTask(this),
                60L,
                60L,
                TimeUnit.SECONDS);
        // A single thread, so at most one LogUploader runs at a time. Later submissions wait in
        // its queue.
        uploadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Adds one record to the database.
     */
    private synchronized void appendRecord(String webFeature, String msg) {
        // flushPendingEvents calls this only while the database is open, so a record is dropped
        // here only if it closes in between.
        if (!EventDatabase.isOpen()) {
            Logger.error("addRecordToDataBase, database init failed!");
            return;
        }

        EventDatabase.insert(webFeature, toUtf8Bytes(msg));
    }

    /**
     * Returns null for null input.
     */
    private static byte [] toUtf8Bytes(String str){
        byte [] data = null;
        if(str!=null){
            try{
                data = str.getBytes("UTF-8");
            }catch(UnsupportedEncodingException e){

            }
        }
        return data;
    }

    /**
     * With the database closed the events stay buffered until a later flush.
     */
    final void flushPendingEvents(){
        if(pendingEvents!=null && EventDatabase.isOpen()){
            synchronized (lock){
                for(int i=0;i<pendingEvents.length();i++){
                    try{
                        // A bad element is logged and skipped, and the remaining elements are
                        // still stored.
                        appendRecord("userEvent",pendingEvents.get(i).toString());
                    }catch(JSONException e){
                        Logger.exception(e);
                    }
                }
                // The array is replaced inside the lock, so an addEvent cannot put an event into
                // an array that is being discarded.
                pendingEvents = new JSONArray();
            }
        }
    }

    /**
     * Destroy uploader.
     */
    public final void destroy() {
        Logger.debug("destroy...");
        flushPendingEvents();
    }

    /**
     *
     * @param ev The analytic event to be added to a queue
     */
    public final void addEvent(AnalyticsEvent ev) {
        if(pendingEvents != null){
            synchronized (lock){
                pendingEvents.put(ev.toJson());
                // Each event also triggers an immediate UploadTask, so it reaches the database
                // without waiting for the 30-second check.
                scheduler.execute(new UploadTask(this));
            }
        }
    }

    /**
     * Stop send heart beat event.
     */
    public final void stopHeartbeat(){
        heartbeatEnabled = false;
    }

    /**
     * Start send heart beat event.
     */
    public final void startHeartbeat(){
        heartbeatEnabled = true;
    }

}
