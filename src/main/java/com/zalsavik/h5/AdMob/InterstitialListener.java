/*
 * Reports interstitial ad events to JavaScript as H5.AdMob callbacks and keeps the wrapper's
 * single interstitial flag: only a successful load sets it and every other event here clears it,
 * so isLoadedAd turns false once an ad fails, opens, leaves the app or closes.
 */
package com.zalsavik.h5.AdMob;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.zalsavik.h5.Core;

public class InterstitialListener extends AdListener{
    private static final String TAG = InterstitialListener.class.getSimpleName();

    @Override
    public void onAdLoaded(){
        // Set before messaging so a script handling onAdLoaded already sees isLoadedAd return
        // true.
        AdMobWrapper.getInstance().isInterstitialLoaded = true;
        Log.d(TAG, "onAdLoaded");
        Core.sendMsg(AdMobWrapper.PACKAGE, "onAdLoaded");
    }

    @Override
    public void onAdFailedToLoad(int error){
        AdMobWrapper.getInstance().isInterstitialLoaded = false;
        Log.d(TAG, "onAdFailedToLoad :"+ error);
        // The code is sent as a bare number argument, as in onAdFailedToLoad(2).
        Core.sendMsg(AdMobWrapper.PACKAGE, "onAdFailedToLoad",String.valueOf(error));
    }

    @Override
    public void onAdOpened() {
        AdMobWrapper.getInstance().isInterstitialLoaded = false;
        Log.d(TAG, "onAdOpened");
        Core.sendMsg(AdMobWrapper.PACKAGE, "onAdOpened");
    }

    @Override
    public void onAdLeftApplication() {
        AdMobWrapper.getInstance().isInterstitialLoaded = false;
        Log.d(TAG, "onAdLeftApplication");
        Core.sendMsg(AdMobWrapper.PACKAGE, "onAdLeftApplication");
    }

    @Override
    public void onAdClosed() {
        AdMobWrapper.getInstance().isInterstitialLoaded = false;
        Log.d(TAG, "onAdClosed");
        Core.sendMsg(AdMobWrapper.PACKAGE, "onAdClosed");
    }
}
