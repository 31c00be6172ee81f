// Stand-in for the ads SDK's internal reader of feature flags, which Play services would
// configure; no served package exposes it. With no Play services here each flag holds its default.
package com.google.android.gms.internal.ads;

public final class zzbel {
    private static final zzbel instance = new zzbel();

    public static zzbel zzc() {
        return instance;
    }

    public <T> T zzb(zzbjb<T> flag) {
        return flag.defaultValue;
    }
}
