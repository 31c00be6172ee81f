package app.ads;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class AdShowListener implements IUnityAdsShowListener {

    public final AdManager.AdCallback callback;
    public final boolean firstShow;
    public final int displayCount;

    public AdShowListener(
            AdManager.AdCallback callback,
            boolean firstShow,
            int displayCount){

        this.callback = callback;
        this.firstShow = firstShow;
        this.displayCount = displayCount;
    }

    @Override
    public void onUnityAdsShowComplete(
            String placementId,
            UnityAds.UnityAdsShowCompletionState state){

        if(firstShow){

            AdManager.prefs.edit()
                    .putLong("ad_first",
                            System.currentTimeMillis())
                    .putInt("ad_display",1)
                    .apply();
        }
        else{

            AdManager.prefs.edit()
                    .putInt("ad_display",
                            displayCount+1)
                    .apply();
        }

        if(callback != null)
            callback.onComplete();
    }


    @Override
    public void onUnityAdsShowFailure(
            String placementId,
            UnityAds.UnityAdsShowError error,
            String message){

        if(callback != null)
            callback.onFailure();
    }


    @Override
    public void onUnityAdsShowStart(String placementId){}

    @Override
    public void onUnityAdsShowClick(String placementId){}
}
