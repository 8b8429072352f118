/*
 * Receives rewarded-video ad callbacks, keeps the shared isRewardVideoLoaded flag on the
 * AdMobWrapper singleton in step, and forwards each event by name to the script side through
 * Core.sendMsg under AdMobWrapper.PACKAGE. Only the loaded callback sets the flag to true; every
 * other callback except onRewardedVideoCompleted clears it. onRewarded packs the reward into JSON
 * before forwarding it, and a failed load passes its error code along as text.
 */
package com.zalsavik.h5.AdMob;

import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zalsavik.h5.Core;

import org.json.JSONException;
import org.json.JSONObject;

/*
  Reward Video에 대한 리스너.

  반드시 onRewardedVideoAdLoaded()가 호출된 다음에 보여줘야한다.
*/
public class RewardedVideoListener implements RewardedVideoAdListener {
    private static final String TAG = RewardedVideoListener.class.getSimpleName();


    @Override
    public void onRewardedVideoAdLoaded() {
        // Showing is allowed only after this sets the flag, and this is the one place it becomes
        // true.
        AdMobWrapper.getInstance().isRewardVideoLoaded = true;
        Log.d(TAG, "onRewardedVideoAdLoaded: ");
        Core.sendMsg(AdMobWrapper.PACKAGE, "onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Cleared as soon as the ad opens, so the flag no longer reports a showable ad until a
        // later load sets it again.
        AdMobWrapper.getInstance().isRewardVideoLoaded = false;
        Log.d(TAG, "onRewardedVideoAdOpened: ");
        Core.sendMsg(AdMobWrapper.PACKAGE, "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        AdMobWrapper.getInstance().isRewardVideoLoaded = false;
        Log.d(TAG, "onRewardedVideoStarted: ");
        Core.sendMsg(AdMobWrapper.PACKAGE, "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        AdMobWrapper.getInstance().isRewardVideoLoaded = false;
        Log.d(TAG, "onRewardedVideoAdClosed: ");
        // Closing carries no reward data; the script side should grant rewards only on the
        // onRewarded message.
        Core.sendMsg(AdMobWrapper.PACKAGE, "onRewardedVideoAdClosed"); // 실제 Reward는 onRewarded(RewardItem rewardItem)에서 처리해 줘야한다.
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        AdMobWrapper.getInstance().isRewardVideoLoaded = false;
        // Example: a reward of type "coins" with amount 10 becomes {"type":"coins","amount":10}.
        // If a put throws, the object keeps whatever fields were already added and is still sent.
        final JSONObject reward = new JSONObject();
        try {
            reward.put("type", rewardItem.getType());
            reward.put("amount", rewardItem.getAmount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onRewarded: " + Core.toEvalJson(reward.toString()));
        Core.sendMsg(AdMobWrapper.PACKAGE, "onRewarded", Core.toEvalJson(reward.toString())); // rewardItem에 주어진 리워드 값으로 할당해주어야한다.
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        AdMobWrapper.getInstance().isRewardVideoLoaded = false;
        Log.d(TAG, "onRewardedVideoAdLeftApplication: ");
        Core.sendMsg(AdMobWrapper.PACKAGE, "onRewardedVideoAdLeftApplication");
    }


    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        AdMobWrapper.getInstance().isRewardVideoLoaded = false;
        Log.d(TAG, "onRewardedVideoAdFailedToLoad: ");
        // The SDK error code travels as decimal text, so code 3 arrives as "3".
        Core.sendMsg(AdMobWrapper.PACKAGE, "onRewardedVideoAdFailedToLoad", String.valueOf(errorCode));
    }

    /**
     * Left empty: no message is sent and the loaded flag is not touched.
     */
    @Override
    public void onRewardedVideoCompleted() {
    }
}
