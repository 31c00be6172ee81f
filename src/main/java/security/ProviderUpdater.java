/*
 * One static call that hands the context to ProviderInstaller.installIfNeeded. Both Play services
 * exceptions pass through to the caller, which decides whether to repair or go on.
 */
package security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

/** Brings the security provider up to date through Play services (throws when it can't). */
public final class ProviderUpdater {

    public static void install(Context context) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        ProviderInstaller.installIfNeeded(context);
    }
}
