// Stand-in for the Cast SDK's internal device client (one connection to a Cast device: its state,
// listeners and pending calls); no served package exposes it and no device can be had here.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import cast.calls.ConnectionListener;
import tasks.ReportSender;

public class e {
    /** Connection state: 1 disconnected, 2 connected, 3 suspended. */
    public int E = 1;
    public final Cast.Listener C;
    public final List<ConnectionListener> D = new ArrayList<>();
    /** Request ids and the senders waiting for their replies. */
    public final AtomicLong p = new AtomicLong();
    public final Map<Long, ReportSender> A = new HashMap<>();
    /** Message-received callbacks by namespace. */
    public final Map<String, a_2.d> callbacks = new HashMap<>();
    public boolean l;
    public boolean m;
    public boolean v;
    public int w = -1;
    public int x = -1;
    public ApplicationMetadata s;
    public String t;
    public double u;
    public String y;
    /** Status the pending launch fails with when the connection ends. */
    public int j = 2002;
    public ReportSender pendingLaunch;

    public e(Cast.Listener listener) {
        this.C = listener;
    }

    public void g() {
        Preconditions.checkState(E == 2, "Not connected to device");
    }

    public synchronized void i(ReportSender sender) {
        f(2477);
        pendingLaunch = sender;
    }

    public void h() {
        callbacks.clear();
    }

    public void l() {
        A.clear();
    }

    public synchronized void f(int status) {
        if (pendingLaunch != null) {
            pendingLaunch.task.trySetException(new ApiException(new Status(status)));
            pendingLaunch = null;
        }
    }
}
