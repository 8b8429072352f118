/*
 * Stand-in for the Google Mobile Ads SDK's rewarded video ad. The ad service is not rebuilt: a
 * load with a unit id reports loaded, one without reports the invalid-request failure; showing a
 * loaded ad plays it through at once: opened, started, completed, the reward, closed.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    private static final String TAG = "AdsStandIn";

    private RewardedVideoAdListener listener;
    private boolean loaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        Log.d(TAG, "rewarded loadAd unit=" + adUnitId + " " + request);
        loaded = adUnitId != null && !adUnitId.isEmpty();
        if (loaded) {
            listener.onRewardedVideoAdLoaded();
        } else {
            listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    public void show() {
        Log.d(TAG, "rewarded show loaded=" + loaded);
        if (loaded) {
            loaded = false;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem("reward", 1));
            listener.onRewardedVideoAdClosed();
        }
    }

    public void resume(Context context) {
        Log.d(TAG, "rewarded resume");
    }

    public void pause(Context context) {
        Log.d(TAG, "rewarded pause");
    }
}
