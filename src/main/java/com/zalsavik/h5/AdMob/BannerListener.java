/*
 * Forwards banner ad events to JavaScript as H5.AdMob callbacks through Core.sendMsg, logging
 * each, and marks the banner loaded in the wrapper when a load succeeds.
 */
package com.zalsavik.h5.AdMob;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.zalsavik.h5.Core;

public class BannerListener extends AdListener {
    private static final String TAG = BannerListener.class.getSimpleName();

    @Override
    public void onAdLoaded(){
        // Set before messaging so a script reacting to onBannerAdLoaded already sees
        // isLoadedBannerAd return true.
        AdMobWrapper.getInstance().isBannerLoaded = true;
        Log.d(TAG, "onBannerAdLoaded");
        Core.sendMsg(AdMobWrapper.PACKAGE, "onBannerAdLoaded");
    }

    @Override
    public void onAdFailedToLoad(int error){
        Log.d(TAG, "onBannerAdFailedToLoad :"+ error);
        // The error code goes in as bare text, so the script receives a number: error 3 becomes
        // onBannerAdFailedToLoad(3).
        Core.sendMsg(AdMobWrapper.PACKAGE, "onBannerAdFailedToLoad", String.valueOf(error));
    }

    @Override
    public void onAdOpened() {
        Log.d(TAG, "onBannerAdOpened");
        Core.sendMsg(AdMobWrapper.PACKAGE, "onBannerAdOpened");
    }

    @Override
    public void onAdLeftApplication() {
        Log.d(TAG, "onBannerAdLeftApplication");
        Core.sendMsg(AdMobWrapper.PACKAGE, "onBannerAdLeftApplication");
    }

    @Override
    public void onAdClosed() {
        Log.d(TAG, "onBannerAdClosed");
        Core.sendMsg(AdMobWrapper.PACKAGE, "onBannerAdClosed");
    }
}
