// Stand-in for Google Mobile Ads (AdMob); the served SDK needs a device's Play services. Loads fail
// with "no fill" unless a test's own call offers an ad; a shown ad calls its callbacks.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
