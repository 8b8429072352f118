/*
 * Stand-in for the Google Mobile Ads SDK's interstitial ad. The ad service is not rebuilt: a
 * load with a unit id reports loaded, one without reports the invalid-request failure; showing a
 * loaded ad reports opened, then closed; showing one that is not loaded does nothing.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public final class PublisherInterstitialAd {
    private static final String TAG = "AdsStandIn";

    private AdListener adListener;
    private String adUnitId = "";
    private boolean loaded = false;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(PublisherAdRequest request) {
        Log.d(TAG, "interstitial loadAd unit=" + adUnitId + " " + request);
        loaded = adUnitId != null && !adUnitId.isEmpty();
        if (loaded) {
            adListener.onAdLoaded();
        } else {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    public void show() {
        Log.d(TAG, "interstitial show unit=" + adUnitId + " loaded=" + loaded);
        if (loaded) {
            loaded = false;
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
