package app.compat;

import android.os.Build;

public final class SdkVersions {

    private SdkVersions() {
    }

    /** True on Android 8.0 (API 26) and later. */
    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
