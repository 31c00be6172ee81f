// Stand-in for Google Mobile Ads (AdMob); the served SDK needs a device's Play services. Loads fail
// with "no fill" unless a test's own call offers an ad; a shown ad calls its callbacks.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

import java.util.ArrayDeque;
import java.util.Deque;

public class InterstitialAd extends FullScreenAd {

    private static final Deque<InterstitialAd> offered = new ArrayDeque<>();

    /** Test hook: the next load gets this ad. */
    public static InterstitialAd offer() {
        InterstitialAd ad = new InterstitialAd();
        offered.add(ad);
        return ad;
    }

    /**
     * Answers at once, ignoring its arguments; the SDK loads asynchronously.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        deliver(offered, callback);
    }

    public void show(Activity activity) {
        present(() -> { });
    }
}
