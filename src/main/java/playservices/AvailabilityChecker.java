/*
 * Decides Play services availability in three steps and leaves the user-facing part to the SDK. A
 * caller passes the code from check to isResolvable, and if it is resolvable, to
 * createErrorDialog. INSTANCE is the shared checker, and instances hold no fields.
 */
package playservices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * The app's Play services availability check. It answers from the Play services package the
 * device holds (as the package manager sees it), with the SDK's result codes; the error dialog and
 * what counts as resolvable come from the SDK.
 */
public final class AvailabilityChecker {

    public static final Object LOCK = new Object();

    public static final AvailabilityChecker INSTANCE = new AvailabilityChecker();

    /** ConnectionResult.SUCCESS when Play services is installed, enabled and at least minVersion. */
    public int check(Context context, int minVersion) {
        PackageInfo info;
        try {
            // Flags 0 ask for no extra package data. A package that is not installed throws, which
            // is reported as SERVICE_MISSING.
            info = context.getPackageManager().getPackageInfo(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
        // A null applicationInfo counts as enabled. Only a package known to be disabled gives
        // SERVICE_DISABLED.
        if (info.applicationInfo != null && !info.applicationInfo.enabled) {
            return ConnectionResult.SERVICE_DISABLED;
        }
        // The checks run in the order missing, disabled, version, so a disabled old install
        // reports disabled. Version 1000 against minVersion 2000 needs an update, and an equal
        // version passes.
        return info.versionCode < minVersion ? ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED : ConnectionResult.SUCCESS;
    }

    public boolean isResolvable(int resultCode) {
        return GoogleApiAvailability.getInstance().isUserResolvableError(resultCode);
    }

    public Dialog createErrorDialog(Activity activity, int resultCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return GoogleApiAvailability.getInstance().getErrorDialog(activity, resultCode, requestCode, cancelListener);
    }
}
