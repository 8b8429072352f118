/*
 * Reports the Android release and device model to Core.sendMsg, keeps the activity's requested
 * orientation in step with the system auto-rotate setting, and resolves a country code for the
 * device. The orientation methods read Settings.System.ACCELEROMETER_ROTATION and treat a missing
 * value as 0, meaning rotation is off. The static observer is installed by registerOrietationLock
 * and removed by unregisterOrietationLock, so registration must come first.
 */
package com.zalsavik.h5.System;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalsavik.h5.Core;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Device {
    private static final String PACKAGE = "H5.System.Device";
    private static final String TAG = "H5 Navigate";
    /**
     * Holds the one observer shared by the register and unregister methods; each register call
     * replaces it.
     */
    private static ContentObserver orietationLockObserver;

    public static void isDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("os", "Android " + Build.VERSION.RELEASE);
            deviceInfo.put("device", Build.MODEL);
            // The JSON text is wrapped in single quotes, so the message reads as '{"os":"Android
            // <release>","device":"<model>"}'.
            Core.sendMsg(PACKAGE, "onDeviceInfo", "'" + deviceInfo + "'");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void registerOrietationLock(final Activity activity) {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, and change callbacks are delivered there.
        orietationLockObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean bSelfChange) {
                super.onChange(bSelfChange);
                setOrietation(activity);
            }
        };

        // Passing true also reports changes to URIs below the setting's URI.
        activity.getApplicationContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true,
                orietationLockObserver);

    }

    public static void unregisterOrietationLock(Activity activity) {
        activity.getApplicationContext().getContentResolver().unregisterContentObserver(orietationLockObserver);
    }

    public static void setOrietation(Activity activity) {
        // Auto-rotate off (0) pins the screen with NOSENSOR; any other value lets the sensor
        // choose among all four orientations.
        if (Settings.System.getInt(activity.getApplicationContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    public static void setOrientationLock(boolean bLock) {

        Activity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();

        // With auto-rotate off the lock flag is ignored and the screen stays pinned; only when it
        // is on does bLock choose between pinning and full sensor rotation.
        if (Settings.System.getInt(activity.getApplicationContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        } else {

            if (bLock) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            else activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    public static String getCurrentLocale() {

        Log.d(TAG, "request getCurrentLocal");

        String strCoutry = "";

        try {
            TelephonyManager tManager = (TelephonyManager) Cocos2dxActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The ISO country code reported by the mobile network, which can be empty when no
            // network is registered.
            strCoutry = tManager.getNetworkCountryIso();

            Log.d(TAG, "getCurrentLocal result: " + strCoutry);

            if (strCoutry == null || strCoutry.isEmpty()) {
                Log.e(TAG, "getCurrentLocal result empty...");
                strCoutry = "";

                // Fallback: the country of the default locale, which may itself be empty.
                Locale myLocale = Locale.getDefault();

                strCoutry = myLocale.getCountry();

                Log.d(TAG, "getCurrentLocal result other way: " + strCoutry);

                if (strCoutry == null) {
                    strCoutry = "";
                    Log.e(TAG, "getCurrentLocal result other way empty too...");
                }
            }
        } catch (Exception e) {

            // Any failure, such as a missing telephony service, returns the value gathered so far,
            // often empty, instead of throwing.
            Log.e(TAG, "getCurrentLocal error: " + e.getMessage());
        }

        return strCoutry;
    }
}
