/*
 * Turns a FirebaseUser into JSON text. toJson collects the id, name, email, photo URL, anonymity
 * flag and the first provider entry, and toEvalJson wraps that text as a quoted script string. A
 * null user or any JSONException yields the empty string instead of JSON.
 */
package com.zalsavik.h5.Firebase;

import android.util.Log;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserSerialization {
    private static final String TAG = UserSerialization.class.getSimpleName();

    /**
     * Filled by toJson; repeated calls overwrite the same keys, so the output stays the same for
     * the same user.
     */
    private JSONObject jsonObject;
    private FirebaseUser firebaseUser;

    UserSerialization(FirebaseUser firebaseUser) {
        this.firebaseUser = firebaseUser;
        this.jsonObject = new JSONObject();
    }

    String toJson() {
        String json = "";

        try {
            if(firebaseUser != null) {
                jsonObject.put("uid", firebaseUser.getUid());
                jsonObject.put("displayName", firebaseUser.getDisplayName());
                jsonObject.put("email", firebaseUser.getEmail());
                jsonObject.put("photoURL", firebaseUser.getPhotoUrl());
                jsonObject.put("isAnonymous", firebaseUser.isAnonymous());
                Log.d(TAG, "sendSigninResult: "+firebaseUser.getPhotoUrl());

                List<? extends UserInfo> arProvData = firebaseUser.getProviderData();

                JSONArray arProviderData = new JSONArray();
                // With no providers an empty providerData array is still written.
                if(arProvData.size() > 0)
                {

                    UserInfo ui = arProvData.get(0);

                    JSONObject providerData = new JSONObject();

                    providerData.put("providerId", ui.getProviderId());

                    // only the first provider entry is serialized
                    int idx = 0;
                    if(idx<arProvData.size()) {
                        ui = arProvData.get(idx);
                        providerData.put("photoURL", ui.getPhotoUrl());
                        providerData.put("displayName", ui.getDisplayName());
                    }

                    arProviderData.put(providerData);
                }
                jsonObject.put("providerData", arProviderData);
            }
        } catch (JSONException e) {
            return json;
        }

        // The object is still "{}" only when firebaseUser was null, and that case maps to the
        // empty string as well.
        return jsonObject.toString().equals("{}") ? json : jsonObject.toString();
    }

    /**
     * Wraps the text in single quotes, escaped as Database does for its replies, so it can sit in
     * a script string literal. Empty input stays empty.
     */
    String toEvalJson() {
        String json = toJson();
        // An empty result stays "" rather than becoming '', so the caller can tell that no user
        // was serialized.
        return json.equals("") ? "" : "'" + Database.toJsStringLiteral(json) + "'";
    }
}
