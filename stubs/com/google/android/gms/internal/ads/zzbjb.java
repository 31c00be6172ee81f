// Stand-in for the ads SDK's internal registry of feature flags (each with its default value);
// no served package exposes it under this name. Only the flag the app reads is here.
package com.google.android.gms.internal.ads;

public final class zzbjb<T> {
    /** Whether an ad WebView fixes its text zoom at 100%. */
    public static final zzbjb<Boolean> zzaw = new zzbjb<>("gads:webview:text_zoom:enabled", false);

    public final String key;
    public final T defaultValue;

    zzbjb(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
