/*
 * Wraps either a cast launch call or a small three-way lookup table, depending on which
 * constructor built it. Built with a device, a session id and launch options, accept checks the
 * connection, writes the session id and options into a service parcel, sends it and hands the
 * result sender to the device. Built with no arguments, the same three fields hold maps that add
 * fills and indexOf reads.
 */
package cast.calls;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.internal.cast.zzc;

import java.util.HashMap;
import java.util.Map;

import client.CastServiceClient;
import tasks.ReportSender;

public final class LaunchRequest implements com.google.android.gms.common.api.internal.RemoteCall<Object, Object> {
    /**
     * The fields are typed Object so each can hold either a call argument or a HashMap, and every
     * method casts them to the form it expects.
     */
    public final Object device;
    public final Object sessionId;
    public final Object launchOptions;

    public LaunchRequest(com.google.android.gms.cast.e device, String sessionId, LaunchOptions launchOptions) {
        this.device = device;
        this.sessionId = sessionId;
        this.launchOptions = launchOptions;
    }

    // Used with the no-argument constructor: the three fields then hold lookup maps
    public int indexOf(String key) {
        // A key never passed to add gives 0, so a missing key cannot be told apart from one stored
        // with index 0.
        Integer index = (Integer) ((Map) launchOptions).get(key);
        if (index != null) {
            return index;
        }
        return 0;
    }

    /**
     * Fills the three maps in step: key to value, value back to key, and key to index. Adding the
     * same key again overwrites its entries, but the reverse entry for the old value stays; for
     * example add("a","x",1) then add("a","y",2) leaves both x and y mapped to a. Returns this so
     * calls can be chained.
     */
    public LaunchRequest add(String key, String value, int index) {
        ((Map) device).put(key, value);
        ((Map) sessionId).put(value, key);
        ((Map) launchOptions).put(key, index);
        return this;
    }

    @Override
    public void accept(Object clientArg, Object resultArg) throws RemoteException {
        // These casts expect the three-argument constructor; on an instance built with no
        // arguments they throw ClassCastException.
        com.google.android.gms.cast.e device = (com.google.android.gms.cast.e) this.device;
        String sessionId = (String) this.sessionId;
        LaunchOptions launchOptions = (LaunchOptions) this.launchOptions;
        CastServiceClient client = (CastServiceClient)clientArg;
        ReportSender sender = (ReportSender)resultArg;
        device.checkConnected();
        com.google.android.gms.cast.internal.CastDeviceControllerProxy service = (com.google.android.gms.cast.internal.CastDeviceControllerProxy)client.getService();
        Parcel parcel = service.zza();
        parcel.writeString(sessionId);
        zzc.zzd(parcel, launchOptions);
        // Sends code 13 with the session id and launch options. The sender then goes to
        // device.setPendingLaunch rather than being completed here.
        service.zzd(13, parcel);
        device.setPendingLaunch(sender);
    }

    public LaunchRequest() {
        device = new HashMap<>();
        sessionId = new HashMap<>();
        launchOptions = new HashMap<>();
    }

}
