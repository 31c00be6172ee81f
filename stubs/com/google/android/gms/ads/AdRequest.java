// Stand-in for Google Mobile Ads (AdMob); the served SDK needs a device's Play services. Loads fail
// with "no fill" unless a test's own call offers an ad; a shown ad calls its callbacks.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    /**
     * Has no setters, unlike the SDK's builder.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
