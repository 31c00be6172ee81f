package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.drareno.R;
import app.callback.RewardResponseCallback;
import com.unity3d.ads.UnityAds;

public class AdManager {

    public static int maxRetries = 4;

    public static final String label = new String("f".getBytes());

    public static SharedPreferences prefs;

    public static InterstitialAd interstitialAd;

    public static int screenMode;

    public static int counter;

    public static String mirrorUrl = "https://api.player.example/";

    public static String authToken = "";

    public static String tmdbApiKey;

    public static Context appContext;

    public static int ready;

    public static boolean castAvailable;

    public static String apiUrl = "https://api.player.example/";

    public static boolean pendingLoad = false;

    public static boolean initialized = false;


    /* ================= INIT ================= */

    public static void init(Context ctx){

        appContext = ctx;

        prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

        ready = 1;

        int mode = prefs.getInt("screenView", 1);

        screenMode = (mode == 1) ? 1 : 2;

        initialized = true;

        castAvailable = false;

        UnityAds.initialize(
                appContext,
                "YOUR_UNITY_GAME_ID",
                false,
                false
        );
    }


    /* ================= INTERSTITIAL ================= */

    public static void loadInterstitial(Context ctx, int adUnitId){

        AdRequest request =
                new AdRequest.Builder().build();

        InterstitialAd.load(
                ctx,
                appContext.getString(adUnitId),
                request,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        super.onAdFailedToLoad(error);
                    }
                });
    }


    public static void showInterstitial(
            Context ctx,
            int adUnitId,
            @Nullable AdCallback callback){

        if(interstitialAd == null){

            Activity activity = (Activity) ctx;

            if(prefs == null){
                prefs = activity.getSharedPreferences("pref",Context.MODE_PRIVATE);
            }

            boolean enabled =
                    prefs.getBoolean("ad", true);

            if(!enabled){
                if(callback != null)
                    callback.onFailure();
                return;
            }

            int interval =
                    prefs.getInt("adTime",1);

            int maxCount =
                    prefs.getInt("adMax",3);

            long firstTime =
                    prefs.getLong("ad_first",0);

            int showCount =
                    prefs.getInt("ad_display",0);

            boolean isFirst = false;

            // interval is in hours; once it has passed the display count starts over
            if(System.currentTimeMillis()
                    - firstTime >= interval*1000*3600L)
            {
                isFirst = true;
            }
            else{
                if(showCount >= maxCount){

                    if(callback != null)
                        callback.onFailure();

                    return;
                }
            }

            if(UnityAds.getPlacementState("Interstitial_Android")
                    == UnityAds.PlacementState.READY){

                UnityAds.show(
                        activity,
                        "Interstitial_Android",
                        new AdShowListener(
                                callback,
                                isFirst,
                                showCount));
            }
            else{
                if(callback != null)
                    callback.onFailure();
            }
        }
        else{

            interstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback(){

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();

                            interstitialAd = null;

                            loadInterstitial(ctx,adUnitId);

                            if(callback != null)
                                callback.onComplete();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);

                            interstitialAd = null;

                            loadInterstitial(ctx,adUnitId);

                            if(callback != null)
                                callback.onFailure();
                        }
                    });

            interstitialAd.show((Activity)ctx);
        }
    }


    /* ================= REWARDED ================= */

    public static void showRewarded(
            @NonNull Context ctx,
            @NonNull RewardListener listener){

        AdRequest request =
                new AdRequest.Builder().build();

        RewardedAd.load(
                ctx,
                ctx.getString(R.string.ad_bonificado),
                request,
                new RewardedAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {

                        super.onAdLoaded(ad);

                        ad.show((Activity)ctx,
                                new RewardResponseCallback(listener));
                    }
                });
    }


    /* ================= HEX ================= */

    public static String toHex(byte[] replaces){

        StringBuilder sb =
                new StringBuilder(replaces.length*2);

        for(byte replace:replaces){

            String arrays =
                    Integer.toHexString(replace);

            int l = arrays.length();

            if(l==1)
                arrays = "0" + arrays;

            // negative bytes come out sign-extended; keep the last two digits
            if(l>2)
                arrays = arrays.substring(l-2,l);

            sb.append(arrays.toUpperCase());
        }

        return sb.toString();
    }


    /* ================= CALLBACKS ================= */

    public interface RewardListener{

        void onRewarded();
    }


    public interface AdCallback{

        void onComplete();

        void onFailure();
    }
}
