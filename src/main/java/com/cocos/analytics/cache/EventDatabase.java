package com.cocos.analytics.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.util.Logger;

/**
 * The local store of events waiting for upload: one SQLite table of records (id, feature, data)
 * in the agent's context.
 */
public final class EventDatabase {
    private static final String NAME = "cocos_analytics.db";
    private static final String TABLE = "records";

    private static SQLiteDatabase db = null;

    public static synchronized void open(){
        Context context = CAAgent.sharedInstance().getContext();
        if(context == null){
            return;
        }
        try{
            db = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, feature TEXT, data BLOB)");
        }catch(Exception e){
            Logger.exception(e);
            db = null;
        }
    }

    static synchronized boolean isOpen(){
        return db != null && db.isOpen();
    }

    static synchronized void insert(String webFeature, byte[] data){
        ContentValues values = new ContentValues();
        values.put("feature", webFeature);
        values.put("data", data);
        db.insert(TABLE, null, values);
    }

    public static synchronized long getRecordCount(){
        return DatabaseUtils.queryNumEntries(db, TABLE);
    }

    /**
     * All records, oldest first: columns id, feature, data. The caller closes the cursor.
     */
    static synchronized Cursor queryRecords(){
        return db.query(TABLE, new String[]{"id", "feature", "data"}, null, null, null, null, "id");
    }

    /**
     * Deletes the records up to and including lastId.
     */
    static synchronized void deleteRecords(long lastId){
        db.delete(TABLE, "id <= ?", new String[]{String.valueOf(lastId)});
    }
}
