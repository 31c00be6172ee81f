/*
 * Runs one of two remote calls keyed by a session id, chosen by the constructor used: parameter
 * order (callback, sessionId) gives kind 0 and order (sessionId, callback) gives kind 1. Each path
 * first requires connectionState to differ from 1, sends parcels that hold only the session id,
 * then completes the sender's task with a null result. Kind 0 sends code 12 only when a callback
 * is present. Kind 1 always sends 12 and follows it with 11 when a callback is present.
 */
package cast.calls;

import android.os.Parcel;
import android.os.RemoteException;

import client.CastServiceClient;
import tasks.ReportSender;

public final class SessionStopCall implements com.google.android.gms.common.api.internal.RemoteCall<Object, Object> {
    public final int kind;
    public final com.google.android.gms.cast.e device;
    public final com.google.android.gms.cast.Cast.MessageReceivedCallback callback;
    public final String sessionId;

    public SessionStopCall(com.google.android.gms.cast.e device, com.google.android.gms.cast.Cast.MessageReceivedCallback callback, String sessionId) {
        kind = 0;
        this.device = device;
        this.callback = callback;
        this.sessionId = sessionId;
    }

    @Override
    public final void accept(Object clientArg, Object resultArg) throws RemoteException {
        switch(kind) {
        case 0: {
            com.google.android.gms.cast.e device = this.device;
            com.google.android.gms.cast.Cast.MessageReceivedCallback callback = this.callback;
            String sessionId = this.sessionId;
            CastServiceClient client = (CastServiceClient)clientArg;
            ReportSender sender = (ReportSender)resultArg;
            // Both kinds refuse to run while device.connectionState is 1, which StatusNotifier stores after
            // a failed connection or a disconnect.
            com.google.android.gms.common.internal.Preconditions.checkState(device.connectionState != 1, "Not active connection");
            // With a null callback nothing is sent, yet the task below still succeeds with null.
            if(callback != null) {
                com.google.android.gms.cast.internal.CastDeviceControllerProxy service = (com.google.android.gms.cast.internal.CastDeviceControllerProxy)client.getService();
                Parcel parcel = service.zza();
                parcel.writeString(sessionId);
                service.zzd(12, parcel);
            }
            // The result is set as soon as the send returns, without waiting for any reply. A
            // RemoteException from the send leaves accept before this line, so the task is not
            // completed here.
            sender.task.setResult(null);
            break;
        }
        default: /* 1 */
            com.google.android.gms.cast.e device = this.device;
            String sessionId = this.sessionId;
            com.google.android.gms.cast.Cast.MessageReceivedCallback callback = this.callback;
            CastServiceClient client = (CastServiceClient)clientArg;
            ReportSender sender = (ReportSender)resultArg;
            com.google.android.gms.common.internal.Preconditions.checkState(device.connectionState != 1, "Not active connection");
            com.google.android.gms.cast.internal.CastDeviceControllerProxy service = (com.google.android.gms.cast.internal.CastDeviceControllerProxy)client.getService();
            Parcel parcel = service.zza();
            parcel.writeString(sessionId);
            service.zzd(12, parcel);
            // Code 12 has already gone out by this point, so a failure while sending 11 leaves 12
            // sent and the task without a result.
            if(callback != null) {
                com.google.android.gms.cast.internal.CastDeviceControllerProxy callbackService = (com.google.android.gms.cast.internal.CastDeviceControllerProxy)client.getService();
                Parcel callbackParcel = callbackService.zza();
                callbackParcel.writeString(sessionId);
                callbackService.zzd(11, callbackParcel);
            }
            sender.task.setResult(null);
            break;
        }
    }

    public SessionStopCall(com.google.android.gms.cast.e device, String sessionId, com.google.android.gms.cast.Cast.MessageReceivedCallback callback) {
        kind = 1;
        this.device = device;
        this.sessionId = sessionId;
        this.callback = callback;
    }
}
