/*
 * Answers whether the app runs as an instant app and caches the answer per application context in
 * two static fields that all callers share. On O and later it asks the package manager; on older
 * releases it probes for a runtime class. The method is synchronized, so the two cache fields are
 * always read and updated together.
 */
package app.instantapp;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;

import app.compat.SdkVersions;

public class InstantAppDetector {
    @Nullable
    public static Boolean cachedInstantApp = null;
    public static Context appContext = null;

    public static synchronized boolean isInstantApp(@RecentlyNonNull Context context) {
        Context applicationContext = context.getApplicationContext();
        // A cache hit needs both fields set and the stored context to be the same object as this
        // call's application context, compared by reference; any other context forces a fresh
        // check.
        if (appContext != null && cachedInstantApp != null && appContext == applicationContext) {
            return cachedInstantApp;
        }

        cachedInstantApp = null;
        if (SdkVersions.isAtLeastO()) {
            cachedInstantApp = applicationContext.getPackageManager().isInstantApp();
        } else {
            try {
                // Before O, loading succeeds only when that runtime class is on the class path,
                // and this is taken to mean the app is running as an instant app.
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedInstantApp = true;
            } catch (ClassNotFoundException e) {
                cachedInstantApp = false;
            }
        }

        // Stored after the answer is computed, so a later call with the same application context
        // returns the cached value.
        appContext = applicationContext;
        return cachedInstantApp;
    }
}
