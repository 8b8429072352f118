package com.cocos.analytics.cache;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.util.Logger;

/**
 * A runnable with the sole purpose of checking if there are any logs
 * to upload. If so, submit a LogUploader to do the actual uploading.
 */
final class UploadCheckTask implements Runnable {
    private EventUploader uploader;

    UploadCheckTask(EventUploader uploader){
        this.uploader = uploader;
    }

    public final void run() {
        Logger.debug("checkAndUploadLog");
        // Does nothing until the agent is initialised.
        if(!CAAgent.isInited()){
            return;
        }
        // Opens the database lazily. It is checked again because opening can fail.
        if(!EventDatabase.isOpen()){
            EventDatabase.open();
        }
        if(!EventDatabase.isOpen()){
            Logger.error("checkAndUploadLog, database is not open!");
            return;
        }

        // Flushes first, so the count includes events buffered since the last run.
        uploader.flushPendingEvents();

        if (EventDatabase.getRecordCount() == 0) {
            return; // there is no logs to submit
        }

        //the previous uploading task has not been finished.
        if (uploader.uploadTask != null && !uploader.uploadTask.isDone()) {
            return;
        }

        // async check whether need upload log
        uploader.uploadTask = uploader.uploadExecutor.submit(new LogUploader(uploader));
    }
}
