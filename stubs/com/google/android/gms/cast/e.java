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
    public int connectionState = 1;
    public final Cast.Listener castListener;
    public final List<ConnectionListener> D = new ArrayList<>();
    /** Request ids and the senders waiting for their replies. */
    public final AtomicLong requestIdCounter = new AtomicLong();
    public final Map<Long, ReportSender> pendingRequests = new HashMap<>();
    /** Message-received callbacks by namespace. */
    public final Map<String, Cast.MessageReceivedCallback> callbacks = new HashMap<>();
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
    public int disconnectStatus = 2002;
    public ReportSender pendingLaunch;

    public e(Cast.Listener listener) {
        this.castListener = listener;
    }

    public void checkConnected() {
        Preconditions.checkState(connectionState == 2, "Not connected to device");
    }

    public synchronized void setPendingLaunch(ReportSender sender) {
        failPendingLaunch(2477);
        pendingLaunch = sender;
    }

    public void clearMessageCallbacks() {
        callbacks.clear();
    }

    public void clearPendingRequests() {
        pendingRequests.clear();
    }

    public synchronized void failPendingLaunch(int status) {
        if (pendingLaunch != null) {
            pendingLaunch.task.trySetException(new ApiException(new Status(status)));
            pendingLaunch = null;
        }
    }
}
