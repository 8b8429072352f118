/*
 * Wraps Google Mobile Ads banner, rewarded video and interstitial ads behind static methods that
 * all work on one lazily created instance. init must come first: it fixes the banner layout, then
 * on the UI thread initializes the SDK and creates the rewarded video ad and a hidden banner view
 * attached to the window's decor view. Later load, show and setting calls post their work to the
 * same UI thread through Core and act only on objects that exist by then. Load state lives in
 * flags that listener classes set as ad events arrive and the isLoaded methods read back.
 */
package com.zalsavik.h5.AdMob;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.zalsavik.h5.Core;
import com.zalsavik.h5.H5Activity;

import java.util.HashMap;

public class AdMobWrapper{
    /**
     * Prefix of the JavaScript callbacks; Core turns sendMsg(PACKAGE, "onAdLoaded") into a call to
     * H5.AdMob.onAdLoaded().
     */
    protected static final String PACKAGE= "H5.AdMob";
    private static final String TAG = AdMobWrapper.class.getSimpleName();
    private static AdMobWrapper mInstance = null;

    private String                          mTestDeviceId;

    protected AdView                        mBannerAd;
    private FrameLayout.LayoutParams        mBannerLayout;
    private RewardedVideoAd                 mRewardedVideoAd;
    /**
     * Interstitials keyed by ad unit id, so each unit is created once and simply reloaded on later
     * loadAd calls.
     */
    private HashMap<String, PublisherInterstitialAd> mInterstitialAd = new HashMap<>();

    /**
     * Kept here so a color set before the banner exists is applied when init creates it.
     */
    private int mBannerBackground = Color.parseColor("#000000");

    /**
     * Set before the UI work is posted, so a second init call returns at once even if the first
     * one's runnable has not run yet.
     */
    private Boolean isInitialize = false;
    /**
     * Unit id of the most recent loadAd, which showAd shows; empty until the first loadAd.
     */
    private String currentInterstitialAdId="";
    /**
     * One flag for all interstitial units, cleared by each loadAd and set by InterstitialListener.
     */
    protected Boolean isInterstitialLoaded = false;
    /**
     * Guards loadBannerAd so the banner gets its unit id and a request only once.
     */
    protected Boolean isBannerInitialize = false;
    protected Boolean isBannerLoaded = false;
    protected Boolean isRewardVideoLoaded = false;

    private AdMobWrapper(){}

    public static AdMobWrapper getInstance(){
        if(mInstance == null){
            mInstance = new AdMobWrapper();
        }
        return mInstance;
    }

    public static void init(final String appId){
        if(!getInstance().isInitialize){
            getInstance().isInitialize = true;
            // Full width and 50 dp tall, converted to pixels by screen density, so 100 px at
            // density 2.0; setBannerRect later edits this same object.
            getInstance().mBannerLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    (int)dpToPixel(50));

            // If no Cocos activity exists, Core drops this runnable and the banner and rewarded ad
            // stay null while isInitialize is already true, so init does not retry.
            Core.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobWrapper instance = AdMobWrapper.getInstance();
                    H5Activity context = (H5Activity) H5Activity.getContext();
                    MobileAds.initialize(context, appId);

                    //Rewarded Ad
                    instance.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
                    instance.mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoListener());

                    //Banner Ad
                    instance.mBannerAd = new AdView(context);
                    instance.mBannerAd.setAdSize(AdSize.FLUID);
                    instance.mBannerAd.setAdListener(new BannerListener());
                    instance.mBannerAd.setBackgroundColor(instance.mBannerBackground);
                    instance.mBannerAd.setLayoutParams(instance.mBannerLayout);
                    instance.mBannerAd.setVisibility(View.GONE);
                    // Adding to the decor view puts the banner above the whole activity content,
                    // placed by mBannerLayout's margins.
                    ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
                    rootView.addView(instance.mBannerAd);
                }
            });
        }
    }

    /**
     * Only requests built after this runs include the device, so call it before the load methods.
     */
    public static void addTestDevice(final String testDeviceId){
        Core.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobWrapper instance = AdMobWrapper.getInstance();
                instance.mTestDeviceId = testDeviceId;
            }
        });
    }

    /**
     * Forwarded to the SDK on the UI thread, on the SDK's scale of 0 to 1.
     */
    public static void setAppVolume(final float volume){
        Core.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileAds.setAppVolume(volume);
            }
        });
    }

    public static void setAppMuted(final boolean isMute){
        Core.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileAds.setAppMuted(isMute);
            }
        });
    }

    /**
     * Accepts any string Color.parseColor takes, such as "#RRGGBB"; an unknown string makes
     * parseColor throw on the UI thread.
     */
    public static void setBannerBackground(final String color){
        Core.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobWrapper instance = AdMobWrapper.getInstance();
                instance.mBannerBackground = Color.parseColor(color);
                if(instance.mBannerAd != null){
                    instance.mBannerAd.setBackgroundColor(instance.mBannerBackground);
                }
            }
        });
    }

    /**
     * Values are pixels used as margins and size, and 0 for width or height means fill the parent:
     * setBannerRect(0, 100, 0, 150) gives a full-width banner 150 px tall, 100 px from the top.
     * init must have run first, since this edits the layout object it creates.
     */
    public static void setBannerRect(final int x, final int y, final int width, final int height){
        Core.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobWrapper instance = AdMobWrapper.getInstance();
                instance.mBannerLayout.leftMargin = x;
                instance.mBannerLayout.topMargin = y;
                instance.mBannerLayout.width = width==0?FrameLayout.LayoutParams.MATCH_PARENT:width;
                instance.mBannerLayout.height = height==0?FrameLayout.LayoutParams.MATCH_PARENT:height;
                if(instance.mBannerAd != null){
                    instance.mBannerAd.setLayoutParams(instance.mBannerLayout);
                }
            }
        });
    }

    public static void loadBannerAd(final String adUnitId){
        Log.d(TAG, "loadBannerAd: ");
        Core.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobWrapper instance = AdMobWrapper.getInstance();
                // Runs once: later calls, even with another unit id, do nothing. If the banner
                // does not exist yet the flag stays false, so a later call can still load.
                if(instance.mBannerAd != null && !instance.isBannerInitialize){
                    instance.isBannerInitialize = true;
                    instance.mBannerAd.setAdUnitId(adUnitId);

                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                    if(instance.mTestDeviceId != null && !instance.mTestDeviceId.equals("")){
                        adRequestBuilder.addTestDevice(instance.mTestDeviceId);
                    }
                    instance.mBannerAd.loadAd(adRequestBuilder.build());
                }
            }
        });
    }

    public static void showBannerAd(){
        Log.d(TAG, "showBannerAd: ");
        Core.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobWrapper instance = AdMobWrapper.getInstance();
                if(instance.mBannerAd != null){
                    instance.mBannerAd.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static void hideBannerAd(){
        Log.d(TAG, "loadRewardedVideoAd: ");
        Core.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobWrapper instance = AdMobWrapper.getInstance();
                if(instance.mBannerAd != null){
                    instance.mBannerAd.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Read on the caller's thread; true once BannerListener has reported a load, and hiding the
     * banner does not clear it.
     */
    public static boolean isLoadedBannerAd(){
        AdMobWrapper instance = AdMobWrapper.getInstance();
        if(instance.mBannerAd == null){
            return false;
        }else{
            return instance.isBannerLoaded;
        }
    }

    public static void loadRewardedVideoAd(final String id){
        Log.d(TAG, "loadRewardedVideoAd: ");
        Core.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobWrapper instance = AdMobWrapper.getInstance();
                if(instance.mRewardedVideoAd != null){
                    // Cleared before each request so a result from an earlier load is not reported
                    // while this one is pending.
                    instance.isRewardVideoLoaded = false;
                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                    if(instance.mTestDeviceId != null && !instance.mTestDeviceId.equals("")){
                        adRequestBuilder.addTestDevice(instance.mTestDeviceId);
                    }
                    // The unit id is passed per request here, unlike the banner, whose id is fixed
                    // on its first load.
                    instance.mRewardedVideoAd.loadAd(id, adRequestBuilder.build());
                }
            }
        });
    }

    public static void showRewardedVideoAd(){
        Log.d(TAG, "showRewardedVideoAd: ");
        Core.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobWrapper instance = AdMobWrapper.getInstance();
                if(instance.mRewardedVideoAd != null){
                    instance.mRewardedVideoAd.show();
                }
            }
        });
    }

    /**
     * False until init has created the rewarded ad; after that returns the flag that
     * loadRewardedVideoAd clears before each request.
     */
    public static boolean isLoadedRewardedVideoAd(){
        AdMobWrapper instance = AdMobWrapper.getInstance();
        if(instance.mRewardedVideoAd == null){
            return false;
        }else{
            Log.d(TAG,"isLoadedRewardedVideoAd: "+instance.isRewardVideoLoaded);
            return instance.isRewardVideoLoaded;
        }
    }

    public static void loadAd(final String adUnitId){
        Log.d(TAG, "loadAd: "+ adUnitId);
        Core.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobWrapper instance = AdMobWrapper.getInstance();
                // Cleared on every call, whatever the unit, since one flag covers all
                // interstitials.
                instance.isInterstitialLoaded = false;
                H5Activity context = (H5Activity) H5Activity.getContext();
                PublisherInterstitialAd interstitial = instance.mInterstitialAd.get(adUnitId);
                // First use of a unit creates its ad with the listener and stores it; later calls
                // reuse the stored ad and just request again.
                if(interstitial == null){
                    interstitial = new PublisherInterstitialAd(context);
                    interstitial.setAdListener(new InterstitialListener());
                    interstitial.setAdUnitId(adUnitId);
                    instance.mInterstitialAd.put(adUnitId, interstitial);
                    Log.d(TAG, "loadAd: first loading unit id: "+adUnitId);
                }else{
                    Log.d(TAG, "loadAd: loading unit id:" + adUnitId);
                }

                PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
                if(instance.mTestDeviceId != null && !instance.mTestDeviceId.equals("")){
                    adRequestBuilder.addTestDevice(instance.mTestDeviceId);
                }
                // Recorded before loading, so showAd targets this unit even while its load is
                // running: loadAd("A") then loadAd("B") makes showAd use B.
                instance.currentInterstitialAdId = adUnitId;
                interstitial.loadAd(adRequestBuilder.build());
            }
        });
    }

    public static void showAd(){
        Log.d(TAG, "showAd");
        Core.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobWrapper instance = AdMobWrapper.getInstance();
                // With no loadAd yet the empty id matches nothing and only an error is logged.
                PublisherInterstitialAd interstitial = instance.mInterstitialAd.get(instance.currentInterstitialAdId);
                if(instance.mInterstitialAd != null && interstitial != null){
                    Log.d(TAG, "showAd: run success: "+ instance.currentInterstitialAdId);
                    interstitial.show();
                }else{
                    Log.e(TAG, "showAd: run failed: "+instance.currentInterstitialAdId);
                }
            }
        });
    }

    /**
     * Reflects the latest interstitial event across all units: true after a load, false after a
     * failure, open, leaving the app, close or a new loadAd.
     */
    public static boolean isLoadedAd(){
        AdMobWrapper instance = AdMobWrapper.getInstance();
        Log.d(TAG,"isInterstitialLoaded: "+ instance.isInterstitialLoaded);
        return instance.isInterstitialLoaded;
    }

    private static float scaleTo(float widthA, float heightA, Float widthB, Float heightB) {
        if (widthB == null) {
            return widthA * heightB / heightA;
        } else {
            return heightA * widthB / widthA;
        }
    }

    private static float ratio(float rectA, float rectB ) {
        return rectA / rectB;
    }

    private static float pixelToDp(float px){
        Resources resources = H5Activity.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / metrics.density;
    }

    /**
     * Multiplies by display density, so 50 dp at density 3.0 gives 150 px; init truncates the
     * result to int.
     */
    private static float dpToPixel(float dp){
        Resources resources = H5Activity.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * metrics.density;
    }

    /**
     * Forwards the activity lifecycle to the rewarded ad; does nothing before init has created it.
     */
    public void onResume(Context context) {
        if(mRewardedVideoAd != null){
            mRewardedVideoAd.resume(context);
        }
    }

    public void onPause(Context context) {
        if(mRewardedVideoAd != null){
            mRewardedVideoAd.pause(context);
        }
    }

}
