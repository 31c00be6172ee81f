/*
 * Wraps the context's package manager for lookups by package name, and answers whether the process
 * calling in through Binder is an instant app. The shared instance comes from
 * PackageInfoHelperHolder, which gives it an application context.
 */
package app.instantapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import androidx.annotation.RecentlyNonNull;

import app.compat.SdkVersions;

public class PackageInfoHelper {
    @RecentlyNonNull
    public final Context context;

    public PackageInfoHelper(@RecentlyNonNull Context context) {
        this.context = context;
    }

    @RecentlyNonNull
    public ApplicationInfo getApplicationInfo(@RecentlyNonNull String str, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(str, flags);
    }

    @RecentlyNonNull
    public CharSequence getApplicationLabel(@RecentlyNonNull String str) throws PackageManager.NameNotFoundException {
        // Looks up the application info with no flags and then asks the package manager for its
        // label; an unknown package throws NameNotFoundException.
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(str, 0));
    }

    @RecentlyNonNull
    public PackageInfo getPackageInfo(@RecentlyNonNull String str, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(str, flags);
    }

    public boolean isCallerInstantApp() {
        // When the caller's uid is this process's own uid, the question concerns this app, so it
        // goes to the cached InstantAppDetector check.
        if (Binder.getCallingUid() == android.os.Process.myUid())
            return InstantAppDetector.isInstantApp(context);

        // Other callers are mapped from uid to package name only on O and later; an unknown uid
        // gives null and falls through to false.
        if (SdkVersions.isAtLeastO()) {
            String name = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (name != null)
                return context.getPackageManager().isInstantApp(name);
        }

        // Before O, callers from other processes are always reported as not instant.
        return false;
    }
}
