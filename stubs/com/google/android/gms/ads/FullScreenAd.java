// Stand-in for Google Mobile Ads (AdMob); the served SDK needs a device's Play services. Loads fail
// with "no fill" unless a test's own call offers an ad; a shown ad calls its callbacks.
package com.google.android.gms.ads;

/** What InterstitialAd and RewardedAd share here: the test's offered ads and the shown sequence. */
public abstract class FullScreenAd {

    private FullScreenContentCallback callback;

    /** Test hook: set, the ad fails to show with this error (an expired ad, say). */
    public AdError showError;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad: showed, impression, then (the user closing it) dismissed; reward in between.
     *  With a show error set, only the failure is reported. */
    protected void present(Runnable whileShown) {
        FullScreenContentCallback c = callback;
        if (showError != null) {
            if (c != null) c.onAdFailedToShowFullScreenContent(showError);
            return;
        }
        if (c != null) c.onAdShowedFullScreenContent();
        if (c != null) c.onAdImpression();
        // The SDK reports these as the user acts; here the whole sequence runs synchronously
        // inside show.
        whileShown.run();
        if (c != null) c.onAdDismissedFullScreenContent();
    }

    /** Hands the next offered ad to the callback, or a "no fill" error when none was offered. */
    protected static <T> void deliver(java.util.Deque<T> offered, AdLoadCallback<T> callback) {
        T ad = offered.poll();
        if (ad != null) callback.onAdLoaded(ad);
        else callback.onAdFailedToLoad(LoadAdError.noFill());
    }
}
