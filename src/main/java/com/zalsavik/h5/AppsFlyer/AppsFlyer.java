/*
 * Forwards a named analytics event to AppsFlyer, turning its JSON value string into a map with
 * Gson first.
 */
package com.zalsavik.h5.AppsFlyer;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.zalsavik.h5.H5Activity;

import java.util.Map;

/*
  AppsFlyer : 이벤트 형태로 전송해 사용자 분석
 */

public class AppsFlyer {
    private static final String TAG = "H5 " + AppsFlyer.class.getSimpleName();

    public static void trackEvent( String eventName, String jsValues ) {
        Map<String, Object> eventValues;
        // A JSON object string such as {"level":3} becomes a map; Gson reads untyped numbers as
        // Double, so level arrives as 3.0.
        eventValues = new Gson().fromJson(jsValues, Map.class);

        AppsFlyerLib.getInstance().trackEvent(H5Activity.getContext(), eventName, eventValues);
    }
}
