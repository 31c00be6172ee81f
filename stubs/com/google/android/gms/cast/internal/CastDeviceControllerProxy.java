// Stand-in for the Cast SDK's internal proxy of the device controller service (a binder that takes
// one-way calls by code); no served package exposes it.
package com.google.android.gms.cast.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class CastDeviceControllerProxy implements IInterface {
    private final IBinder remote;

    public CastDeviceControllerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A call's parcel, headed by the service's interface token. */
    public Parcel zza() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken("com.google.android.gms.cast.internal.ICastDeviceController");
        return parcel;
    }

    /** Sends the parcel one-way under the given code and recycles it. */
    public void zzd(int code, Parcel parcel) throws RemoteException {
        try {
            remote.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }
}
