// Stand-in for the Cast SDK's internal listener of a device connection, which posts connection
// changes to its device client c; no served package exposes it.
package com.google.android.gms.cast;

public class d {
    public final e c;

    public d(e c) {
        this.c = c;
    }
}
