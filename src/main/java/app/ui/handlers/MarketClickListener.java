/*
 * Dialog button handler with two modes set by the constructor. Mode 0 opens a store listing from
 * MainActivity. Mode 1 records an ad-warning time in AdManager's preferences and then shows a
 * rewarded ad. Both fields are typed Object and are reused by each mode, so in mode 1 packageName
 * holds the RewardListener. The casts in onClick depend on type matching the constructor that was
 * used.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.ads.AdManager;

import com.drareno.MainActivity;

/**
 * Opens an app's store page, or records the ad warning and shows a rewarded ad.
 */
public final class MarketClickListener implements DialogInterface.OnClickListener {
    public final Object context;
    public final Object packageName;
    /**
     * 0 from the MainActivity constructor and 1 from the Context constructor; no other value is
     * ever set.
     */
    public final int type;

    public MarketClickListener(MainActivity context, String packageName) {
        this.type = 0;
        this.context = context;
        this.packageName = packageName;
    }

    public MarketClickListener(Context context, AdManager.RewardListener listener) {
        this.type = 1;
        this.context = context;
        this.packageName = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                MainActivity mainActivity = (MainActivity) context;
                final String packageName = (String) this.packageName;
                // An empty package name opens this app's own listing; any other name opens that
                // package's listing.
                if (packageName.isEmpty()) {
                    try {
                        // Tries the market: scheme first. If starting that intent throws, for
                        // example when no app handles the scheme, the same listing opens as a web
                        // URL.
                        mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mainActivity.getPackageName())));
                    } catch (Exception e) {
                        mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mainActivity.getPackageName())));
                    }
                } else {
                    try {
                        // Same fallback from the market: scheme to the web URL, this time for the
                        // given package.
                        mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (Exception e) {
                        mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
                break;
            case 1:
                final Context context = (Context) this.context;
                final AdManager.RewardListener listener = (AdManager.RewardListener) this.packageName;
                // Saves the click time in milliseconds under "ad_warning" before the ad is
                // requested. It is written with putFloat, so readers must read it back as a float.
                AdManager.prefs.edit().putFloat("ad_warning", System.currentTimeMillis()).apply();
                AdManager.showRewarded(context, listener);
                break;
        }
    }
}
