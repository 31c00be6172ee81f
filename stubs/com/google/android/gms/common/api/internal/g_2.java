// Stand-in for the Play services API's internal remote-call interface (a call run against a
// connected client that completes a task); no served package exposes it under this name.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

public interface g_2 {
    void g(Object client, Object result) throws RemoteException;
}
