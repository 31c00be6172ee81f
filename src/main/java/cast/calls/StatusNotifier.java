/*
 * Carries a status code to one of several handlers when run, with kind picking the handler. Kinds
 * 0 to 3 act on a receiver and work through its c field: 0 passes the code to castListener, while
 * 1, 2 and 3 report a connection result, a disconnect and a suspension by updating connectionState
 * and calling each listener in the D list. The second constructor sets kind 4, which run sends to
 * its default branch to stop a MediaNotificationService with the code.
 */
package cast.calls;

import com.google.android.gms.cast.framework.media.MediaNotificationService;

import java.util.Iterator;
import java.util.List;

public final class StatusNotifier implements Runnable {
    public final int kind;
    public final Object target;
    public final int status;

    /**
     * Every kind value, including values above 3, stores receiver and status the same way; only
     * run reads kind.
     */
    public StatusNotifier(com.google.android.gms.cast.d receiver, int status, int kind) {
        this.kind = kind;
        switch(kind) {
            case 0: {
                this.target = receiver;
                this.status = status;
                break;
            }
            case 1: {
                this.target = receiver;
                this.status = status;
                break;
            }
            case 2: {
                this.target = receiver;
                this.status = status;
                break;
            }
            case 3: {
                this.target = receiver;
                this.status = status;
                break;
            }
            default: {
                this.target = receiver;
                this.status = status;
            }
        }
    }

    public StatusNotifier(MediaNotificationService mediaNotificationService, int status) {
        kind = 4;
        target = mediaNotificationService;
        this.status = status;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch(kind) {
        case 0: {
            com.google.android.gms.cast.d receiver = (com.google.android.gms.cast.d)target;
            int status = this.status;
            // Unlike the other receiver kinds, this one leaves connectionState and the listener
            // list untouched.
            receiver.c.castListener.onApplicationDisconnected(status);
            break;
        }
        case 1: {
            com.google.android.gms.cast.d receiver = (com.google.android.gms.cast.d)target;
            int status = this.status;
            // Status 0 is treated as success: connectionState becomes 2, both flags are set and
            // listeners get onConnected. Any nonzero status sets connectionState to 1, reports
            // onConnectionFailed, then calls clearMessageCallbacks.
            if(status == 0) {
                receiver.c.connectionState = 2;
                receiver.c.l = true;
                receiver.c.m = true;
                List<ConnectionListener> listeners = receiver.c.D;
                // Listeners are called while holding the list's monitor, so other code that
                // synchronizes on the same list cannot change it during the loop.
                synchronized(listeners) {
                    for(ConnectionListener listener : receiver.c.D) {
                        listener.onConnected();
                    }
                }
            } else {
                receiver.c.connectionState = 1;
                List<ConnectionListener> listeners = receiver.c.D;
                synchronized(listeners) {
                    for(ConnectionListener listener : receiver.c.D) {
                        listener.onConnectionFailed(status);
                    }
                }
                // Callbacks are cleared only after every listener has seen the failure code.
                receiver.c.clearMessageCallbacks();
            }
            break;
        }
        case 2: {
            com.google.android.gms.cast.d receiver = (com.google.android.gms.cast.d)target;
            int status = this.status;
            // Cached state is reset (-1, null, 0.0, false) and connectionState set to 1 before listeners run,
            // so onDisconnected already sees the cleared state.
            receiver.c.w = -1;
            receiver.c.x = -1;
            receiver.c.s = null;
            receiver.c.t = null;
            receiver.c.u = 0.0;
            receiver.c.clearPendingRequests();
            receiver.c.v = false;
            receiver.c.y = null;
            receiver.c.connectionState = 1;
            List<ConnectionListener> listeners = receiver.c.D;
            synchronized(listeners) {
                Iterator<ConnectionListener> iterator = receiver.c.D.iterator();
                while(iterator.hasNext()) {
                    iterator.next().onDisconnected(status);
                }
            }
            // The callbacks are cleared and the pending launch failed only after every listener has
            // been told.
            receiver.c.clearMessageCallbacks();
            // The pending launch is failed with the disconnectStatus held on c, not with the
            // status this notifier carries.
            receiver.c.failPendingLaunch(receiver.c.disconnectStatus);
            break;
        }
        case 3: {
            com.google.android.gms.cast.d receiver = (com.google.android.gms.cast.d)target;
            int status = this.status;
            // A suspension changes only connectionState, to 3; all else is kept, unlike the disconnect
            // path.
            receiver.c.connectionState = 3;
            List<ConnectionListener> listeners = receiver.c.D;
            synchronized(listeners) {
                for(ConnectionListener listener : receiver.c.D) {
                    listener.onConnectionSuspended(status);
                }
            }
            break;
        }
        default: {
            ((MediaNotificationService)target).stopSelf(status);
        }
        }

    }
}
