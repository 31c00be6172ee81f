// Stand-in for the Unity Ads SDK (not served on Maven Central): only the members AdManager and
// AdShowListener use. No placement has an ad until a test's own call to setReady gives it one;
// show then reports completion, or the failure the test asked for, to the listener.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class UnityAds {

    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR, TIMEOUT }

    private static boolean initialized;
    /** placement id -> whether its ready ad fails when shown */
    private static final Map<String, Boolean> ready = new HashMap<>();

    private UnityAds() {}

    public static void initialize(Context context, String gameId, boolean testMode, boolean enablePerPlacementLoad) {
        // Marks the SDK initialized at once and ignores every argument, unlike the Unity Ads SDK,
        // which initializes in the background and can fail.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static PlacementState getPlacementState(String placementId) {
        return initialized && ready.containsKey(placementId) ? PlacementState.READY : PlacementState.NOT_AVAILABLE;
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (getPlacementState(placementId) != PlacementState.READY) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "no ad ready");
            return;
        }
        boolean fails = ready.remove(placementId);
        if (fails) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.VIDEO_PLAYER_ERROR, "ad failed");
            return;
        }
        // Start and completion are reported at once on the calling thread, and a click never is;
        // the SDK reports these while the ad plays.
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }

    /** Test hook: gives the placement one ad, which completes or fails when shown. */
    public static void setReady(String placementId, boolean failsWhenShown) {
        ready.put(placementId, failsWhenShown);
    }

    /** Test hook: no ad anywhere, not initialized. */
    public static void reset() {
        ready.clear();
        initialized = false;
    }
}
