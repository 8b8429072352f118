/*
 * Drives AdMobWrapper and AppsFlyer through the static calls the game's scripts make, after
 * starting H5Activity and initialising ads with a test app id. Results are read in two ways: the
 * scripts sent back to the engine, through Engine.scripts, and the calls reaching the ad and
 * tracking SDKs, through Engine.logs on the AdsStandIn and AppsFlyerStandIn tags. Banner tests
 * also inspect the banner view's parent, visibility, background colour and layout parameters.
 */
package com.zalsavik.h5.AdMob;

import static com.zalsavik.h5.Engine.h5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.zalsavik.h5.AppsFlyer.AppsFlyer;
import com.zalsavik.h5.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Before
    public void start() {
        Engine.start();
        AdMobWrapper.init("ca-app-pub-test");
    }

    @Test
    public void bannerIsPlacedHiddenLoadsOnceAndShowsAndHides() {
        AdMobWrapper.setBannerBackground("#336699");
        // A height of 0 is expected to become MATCH_PARENT: (10, 20, 320, 0) gives margins 10 and
        // 20, width 320 and height MATCH_PARENT.
        AdMobWrapper.setBannerRect(10, 20, 320, 0);
        AdMobWrapper.loadBannerAd("banner-unit");
        // A second load with another unit is expected to change nothing, so only one
        // onBannerAdLoaded script follows.
        AdMobWrapper.loadBannerAd("another-unit");

        View banner = AdMobWrapper.getInstance().mBannerAd;
        assertNotNull(banner.getParent());
        // The banner is added to the layout but stays GONE until showBannerAd.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) banner.getBackground()).getColor());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 320, FrameLayout.LayoutParams.MATCH_PARENT),
                Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        assertEquals(Collections.singletonList(h5("AdMob.onBannerAdLoaded()")), Engine.scripts());
        assertTrue(AdMobWrapper.isLoadedBannerAd());

        AdMobWrapper.showBannerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
        AdMobWrapper.hideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialLoadsThenOpensAndCloses() {
        AdMobWrapper.loadAd("interstitial-unit");
        assertTrue(AdMobWrapper.isLoadedAd());
        AdMobWrapper.showAd();
        // Showing consumes the interstitial, so it reports not loaded until the next load.
        assertFalse(AdMobWrapper.isLoadedAd());
        assertEquals(Arrays.asList(h5("AdMob.onAdLoaded()"), h5("AdMob.onAdOpened()"), h5("AdMob.onAdClosed()")),
                Engine.scripts());
    }

    @Test
    public void interstitialWithoutAnAdShowsNothingAndAnEmptyUnitFailsWithOne() {
        // With nothing loaded, showAd sends no script at all.
        AdMobWrapper.showAd();
        assertEquals(Collections.emptyList(), Engine.scripts());
        AdMobWrapper.loadAd("");
        assertFalse(AdMobWrapper.isLoadedAd());
        AdMobWrapper.showAd();
        // After loading an empty unit and then showing, the only script is onAdFailedToLoad with
        // code 1.
        assertEquals(Collections.singletonList(h5("AdMob.onAdFailedToLoad(1)")), Engine.scripts());
    }

    @Test
    public void rewardedVideoPlaysThroughAndRewards() {
        AdMobWrapper.loadRewardedVideoAd("rewarded-unit");
        assertTrue(AdMobWrapper.isLoadedRewardedVideoAd());
        AdMobWrapper.showRewardedVideoAd();
        assertFalse(AdMobWrapper.isLoadedRewardedVideoAd());
        // The reward is sent as a quoted JSON string with type reward and amount 1, between the
        // started and closed callbacks.
        assertEquals(Arrays.asList(h5("AdMob.onRewardedVideoAdLoaded()"), h5("AdMob.onRewardedVideoAdOpened()"),
                h5("AdMob.onRewardedVideoStarted()"), h5("AdMob.onRewarded('{\"type\":\"reward\",\"amount\":1}')"),
                h5("AdMob.onRewardedVideoAdClosed()")), Engine.scripts());
    }

    @Test
    public void settingsReachTheAdServiceAndTheTestDeviceGoesIntoLaterRequests() {
        // The test device, added before both loads, is expected in both requests; the interstitial
        // uses a PublisherAdRequest and the rewarded video an AdRequest.
        AdMobWrapper.addTestDevice("device-1");
        AdMobWrapper.setAppVolume(0.5f);
        AdMobWrapper.setAppMuted(true);
        AdMobWrapper.loadAd("interstitial-unit");
        AdMobWrapper.loadRewardedVideoAd("rewarded-unit");
        // Only the last four lines are compared, since lines from init or earlier calls may
        // precede them under this tag.
        List<String> calls = Engine.logs("AdsStandIn");
        assertEquals(Arrays.asList("setAppVolume 0.5", "setAppMuted true",
                "interstitial loadAd unit=interstitial-unit PublisherAdRequest testDevices=[device-1]",
                "rewarded loadAd unit=rewarded-unit AdRequest testDevices=[device-1]"),
                calls.subList(calls.size() - 4, calls.size()));
    }

    @Test
    public void appsFlyerEventReachesTheSdkWithItsValues() {
        AppsFlyer.trackEvent("level_up", "{\"level\":3,\"mode\":\"hard\"}");
        // The integer 3 is expected as 3.0, so numbers reach the SDK in double form.
        assertEquals(Collections.singletonList("trackEvent level_up {level=3.0, mode=hard}"),
                Engine.logs("AppsFlyerStandIn"));
    }
}
