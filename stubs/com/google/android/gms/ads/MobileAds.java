// Stand-in for Google Mobile Ads (AdMob); the served SDK needs a device's Play services. Loads fail
// with "no fill" unless a test's own call offers an ad; a shown ad calls its callbacks.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {}

    /**
     * Empty here, unlike the SDK's initializer.
     */
    public static void initialize(Context context) {
    }
}
