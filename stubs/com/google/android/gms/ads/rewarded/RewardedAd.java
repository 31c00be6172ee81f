// Stand-in for Google Mobile Ads (AdMob); the served SDK needs a device's Play services. Loads fail
// with "no fill" unless a test's own call offers an ad; a shown ad calls its callbacks.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.ArrayDeque;
import java.util.Deque;

public class RewardedAd extends FullScreenAd {

    private static final Deque<RewardedAd> offered = new ArrayDeque<>();

    private final RewardItem reward;

    private RewardedAd(RewardItem reward) {
        this.reward = reward;
    }

    /** Test hook: the next load gets an ad that grants this reward when watched. */
    public static RewardedAd offer(int amount, String type) {
        RewardedAd ad = new RewardedAd(new RewardItem(amount, type));
        offered.add(ad);
        return ad;
    }

    /**
     * Answers at once, ignoring its arguments, unlike the asynchronous SDK load.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        deliver(offered, callback);
    }

    /**
     * Always grants the reward; the SDK requires watching first.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(() -> listener.onUserEarnedReward(reward));
    }
}
