package com.cocos.analytics.cache;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.util.Logger;

/**
 * A runnable with the sole purpose of checking if there are any logs
 * to upload. If so, submit a LogUploader to do the actual uploading.
 */
final class UploadTask implements Runnable {
    private EventUploader uploader;

    UploadTask(EventUploader uploader){
        this.uploader = uploader;
    }

    /**
     * Same steps as UploadCheckTask, but run once per added event rather than on a timer. Keep
     * both in step.
     */
    public final void run() {
        Logger.debug("checkAndUploadLog");
        if(!CAAgent.isInited()){
            return;
        }
        if(!EventDatabase.isOpen()){
            EventDatabase.open();
        }
        if(!EventDatabase.isOpen()){
            Logger.error("checkAndUploadLog, database is not open!");
            return;
        }

        uploader.flushPendingEvents();
        // Returns early when the flush stored nothing and the table is empty.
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
