/*
 * Checks AdManager's interstitial, display-cap and rewarded paths by calling its static methods
 * and logging each callback as "complete" or "failure". setUp resets UnityAds and AdManager's
 * static ad and then re-inits AdManager, since static state would otherwise carry between tests.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drareno.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private static final String PLACEMENT = "Interstitial_Android";

    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final AdManager.AdCallback callback = new AdManager.AdCallback() {
        @Override
        public void onComplete() {
            events.add("complete");
        }

        @Override
        public void onFailure() {
            events.add("failure");
        }
    };

    @Before
    public void setUp() {
        UnityAds.reset();
        AdManager.interstitialAd = null;
        AdManager.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @Test
    public void loadedInterstitialIsShownAndDismissed() {
        // offer makes one interstitial available, so the load has an ad to keep.
        InterstitialAd.offer();
        AdManager.loadInterstitial(activity, R.string.ad_interstitial);
        AdManager.showInterstitial(activity, R.string.ad_interstitial, callback);
        assertEquals(List.of("complete"), events);
        // dismissed: a new one is asked for, and there is none
        assertNull(AdManager.interstitialAd);
    }

    @Test
    public void anAdThatFailsToShowReportsFailureAndIsDropped() {
        // The offered ad fails when shown, so showInterstitial reports failure and drops the held
        // ad.
        InterstitialAd.offer().showError = new AdError(0, "The ad has expired", "com.google.android.gms.ads");
        AdManager.loadInterstitial(activity, R.string.ad_interstitial);
        AdManager.showInterstitial(activity, R.string.ad_interstitial, callback);
        assertEquals(List.of("failure"), events);
        assertNull(AdManager.interstitialAd);
    }

    @Test
    public void noAdAvailableReportsFailure() {
        // Nothing is offered, so the load finds no ad and the show fails.
        AdManager.loadInterstitial(activity, R.string.ad_interstitial);
        AdManager.showInterstitial(activity, R.string.ad_interstitial, callback);
        assertEquals(List.of("failure"), events);
    }

    @Test
    public void showsAreCountedUntilAdMaxWithinAdTimeHours() {
        // adTime 1 gives a one-hour window, and adMax 2 allows at most two shows in it.
        AdManager.prefs.edit().putInt("adTime", 1).putInt("adMax", 2).apply();
        for (int i = 0; i < 3; i++) {
            // The placement is readied before each try, so only the cap can stop the third show.
            UnityAds.setReady(PLACEMENT, false);
            AdManager.showInterstitial(activity, R.string.ad_interstitial, callback);
        }
        assertEquals(List.of("complete", "complete", "failure"), events);
        // ad_display is two because the refused third show did not count.
        assertEquals(2, AdManager.prefs.getInt("ad_display", 0));
        // the third ad was never shown
        assertEquals(UnityAds.PlacementState.READY, UnityAds.getPlacementState(PLACEMENT));

        // once adTime hours have passed the count starts over
        AdManager.prefs.edit().putLong("ad_first", System.currentTimeMillis() - 2 * 3600 * 1000L).apply();
        // ad_first now lies 2 * 3600 * 1000 = 7,200,000 ms back, two hours against a one-hour
        // adTime, so this show opens a new window and the count restarts at 1. The placement is
        // still READY from the refused try.
        AdManager.showInterstitial(activity, R.string.ad_interstitial, callback);
        assertEquals("complete", events.get(3));
        assertEquals(1, AdManager.prefs.getInt("ad_display", 0));
    }

    @Test
    public void adOffSkipsTheAd() {
        // With ad false no show is attempted, so the result is failure and the placement stays
        // READY.
        AdManager.prefs.edit().putBoolean("ad", false).apply();
        UnityAds.setReady(PLACEMENT, false);
        AdManager.showInterstitial(activity, R.string.ad_interstitial, callback);
        assertEquals(List.of("failure"), events);
        assertEquals(UnityAds.PlacementState.READY, UnityAds.getPlacementState(PLACEMENT));
    }

    @Test
    public void rewardedAdGrantsTheRewardOnlyWhenOneLoads() {
        AdManager.showRewarded(activity, () -> events.add("rewarded"));
        assertTrue(events.isEmpty());
        // Once a rewarded ad is offered, the next call shows it and grants the reward once.
        RewardedAd.offer(1, "cast");
        AdManager.showRewarded(activity, () -> events.add("rewarded"));
        assertEquals(List.of("rewarded"), events);
    }
}
