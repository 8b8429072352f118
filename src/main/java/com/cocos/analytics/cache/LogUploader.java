/*
 * Posts every stored event record to the agent's upload address in one request, and removes the
 * posted rows once the server accepts them. It reads the table through EventDatabase.queryRecords,
 * wraps each row as {"feature", "data"} with the data blob parsed back into a JSON object, and
 * sends the array as UTF-8. Any exception is logged and the rows stay for a later run.
 */
package com.cocos.analytics.cache;

import android.database.Cursor;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.util.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts the stored records to the upload address as one JSON array of {"feature":..,"data":..}
 * and deletes them when the server answers 2xx. On any failure they stay for the next check.
 */
final class LogUploader implements Runnable {
    private EventUploader uploader;

    LogUploader(EventUploader uploader){
        this.uploader = uploader;
    }

    public final void run(){
        try{
            JSONArray body = new JSONArray();
            // Stays -1 when the table is empty, so no request is made.
            long lastId = -1;
            Cursor cursor = EventDatabase.queryRecords();
            try{
                while(cursor.moveToNext()){
                    // Rows come in id order, so lastId ends as the highest id sent, and deleting
                    // id <= lastId spares rows added meanwhile: if ids 4, 5 and 7 are sent, a row
                    // 8 written during the post survives.
                    lastId = cursor.getLong(0);
                    JSONObject record = new JSONObject();
                    record.put("feature", cursor.getString(1));
                    // A blob that is not UTF-8 JSON object text throws here and stops the whole
                    // upload before anything is sent.
                    record.put("data", new JSONObject(new String(cursor.getBlob(2), StandardCharsets.UTF_8)));
                    body.put(record);
                }
            }finally{
                cursor.close();
            }
            if(lastId < 0){
                return;
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(CAAgent.sharedInstance().getUploadUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            try(OutputStream out = connection.getOutputStream()){
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            Logger.debug("upload " + body.length() + " records: " + code);
            // Integer division maps 200 to 299 onto 2, so a 204 answer deletes the rows, while 500
            // gives 5 and keeps them.
            if(code / 100 == 2){
                EventDatabase.deleteRecords(lastId);
            }
        }catch(Exception e){
            Logger.exception(e);
        }
    }
}
