/*
 * Stand-in for the Google Mobile Ads SDK's entry point: it keeps the app id, volume and mute
 * setting and hands out the one rewarded video ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private static final String TAG = "AdsStandIn";
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String applicationId) {
        Log.d(TAG, "initialize appId=" + applicationId);
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    public static void setAppVolume(float volume) {
        Log.d(TAG, "setAppVolume " + volume);
    }

    public static void setAppMuted(boolean muted) {
        Log.d(TAG, "setAppMuted " + muted);
    }
}
