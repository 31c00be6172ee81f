/*
 * Sends a namespaced text message over the cast service connection as a remote call, in one of two
 * ways chosen by kind. Both ways check that the device is connected, then write the namespace and
 * message into a service parcel and send it. They differ in where the result sender is left to be
 * completed later.
 */
package cast.calls;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.cast.zzc;

import client.CastServiceClient;
import tasks.ReportSender;

/**
 * Kind 0 sends code 14 with no request id and passes the sender to device.setPendingLaunch. Any
 * other kind sends code 9 and tracks the reply by a numeric request id.
 */
public final class MessageSendCall implements com.google.android.gms.common.api.internal.RemoteCall<Object, Object> {
    public final int kind;
    public final com.google.android.gms.cast.e device;
    public final String namespace;
    public final String message;

    public MessageSendCall(com.google.android.gms.cast.e device, String namespace, String message, int kind) {
        this.kind = kind;
        // Both branches assign the same three fields, so only kind decides what accept does.
        boolean otherKind = kind != 1;
        if(otherKind) {
            this.device = device;
            this.namespace = namespace;
            this.message = message;
            return;
        }
        this.device = device;
        this.namespace = namespace;
        this.message = message;
    }

    @Override
    public final void accept(Object clientArg, Object resultArg) throws RemoteException {
        switch(kind) {
        case 0: {
            com.google.android.gms.cast.e device = this.device;
            String namespace = this.namespace;
            String message = this.message;
            CastServiceClient client = (CastServiceClient)clientArg;
            ReportSender sender = (ReportSender)resultArg;
            device.checkConnected();
            com.google.android.gms.cast.internal.CastDeviceControllerProxy service = (com.google.android.gms.cast.internal.CastDeviceControllerProxy)client.getService();
            Parcel parcel = service.zza();
            parcel.writeString(namespace);
            parcel.writeString(message);
            // A null is written after the two strings in the code 14 parcel; the code 9 path
            // writes the request id in that position instead.
            zzc.zzd(parcel, null);
            service.zzd(14, parcel);
            device.setPendingLaunch(sender);
            break;
        }
        // Any kind other than 0 takes this path, not only 1.
        default: /* 1 */
            com.google.android.gms.cast.e device = this.device;
            String namespace = this.namespace;
            String message = this.message;
            CastServiceClient client = (CastServiceClient)clientArg;
            ReportSender sender = (ReportSender)resultArg;
            // The id is drawn before the sender is registered, so each send gets a distinct key in
            // pendingRequests.
            long requestId = device.requestIdCounter.incrementAndGet();
            device.checkConnected();
            // The sender is stored before the send, so it is already registered when the call goes
            // out. If the send throws RemoteException, the entry is removed and the sender's task
            // fails with that exception rather than the exception leaving accept. Kind 0 has no
            // such catch, so there a RemoteException goes to the caller.
            try {
                device.pendingRequests.put(requestId, sender);
                com.google.android.gms.cast.internal.CastDeviceControllerProxy service = (com.google.android.gms.cast.internal.CastDeviceControllerProxy)client.getService();
                Parcel parcel = service.zza();
                parcel.writeString(namespace);
                parcel.writeString(message);
                parcel.writeLong(requestId);
                service.zzd(9, parcel);
            } catch(RemoteException exception) {
                device.pendingRequests.remove(Long.valueOf(requestId));
                sender.task.setException(exception);
            }
        }
    }
}
