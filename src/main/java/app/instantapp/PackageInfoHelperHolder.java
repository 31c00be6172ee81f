/*
 * Lazily creates one shared PackageInfoHelper. It synchronizes on the static holder instance, so
 * concurrent first calls build the helper only once.
 */
package app.instantapp;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;

public class PackageInfoHelperHolder {
    public static PackageInfoHelperHolder instance = new PackageInfoHelperHolder();

    @Nullable
    public PackageInfoHelper helper = null;

    @RecentlyNonNull
    public static PackageInfoHelper getInstance(@RecentlyNonNull Context context) {
        synchronized (instance) {
            if (instance.helper == null) {
                // Prefers the application context so the shared helper does not keep an activity
                // alive, and falls back to the given context when there is none.
                Context applicationContext = context.getApplicationContext() != null
                        ? context.getApplicationContext()
                        : context;

                instance.helper = new PackageInfoHelper(applicationContext);
            }
            // Later calls return the first helper, whatever context they pass.
            return instance.helper;
        }
    }
}
