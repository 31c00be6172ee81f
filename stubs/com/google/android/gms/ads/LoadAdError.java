// Stand-in for Google Mobile Ads (AdMob); the served SDK needs a device's Play services. Loads fail
// with "no fill" unless a test's own call offers an ad; a shown ad calls its callbacks.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
