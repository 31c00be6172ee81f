// Stand-in for the Cast API's internal holder of the message-received callback type; no served
// package exposes it under this name. Only the type is used.
package com.google.android.gms.cast;

public final class a_2 {
    public interface d {
    }
}
