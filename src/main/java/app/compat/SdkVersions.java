/*
 * Compares the running SDK level with Android 8.0 (O); it is true on O and every later level.
 */
package app.compat;

import android.os.Build;

/** Checks of the platform version the app runs on. */
public final class SdkVersions {
    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
