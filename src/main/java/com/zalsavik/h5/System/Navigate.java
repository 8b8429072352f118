/*
 * Opens an external link with an ACTION_VIEW intent started from the Cocos2d-x activity context,
 * either from a plain URL or from the "url" field of the "android" object in a JSON string.
 */
package com.zalsavik.h5.System;

import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Navigate {

    private static final String TAG = "H5 Navigate";

    public static void toPlatform(String params) {
        try {
            JSONObject jsonParams = new JSONObject(params);
            JSONObject storeLink = jsonParams.getJSONObject("android");
            // Malformed JSON or a missing key is swallowed, so nothing opens.
            toURL(storeLink.getString("url"), null);
        } catch (JSONException ex) {}
    }

    public static void toURL(String url, String target) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        Cocos2dxActivity.getContext().startActivity(intent);
    }
}
