/*
 * One class serves three callers, and the constructor used decides which. The rewarded-ad listener
 * forwards the reward. The WelcomeActivity callback stores the app's list settings in
 * AdManager.prefs. The MovieActivity callback loads a backdrop image. kind and target are fixed at
 * construction. onResponse switches on kind, while onUserEarnedReward always treats target as a
 * RewardListener.
 */
package app.callback;

import android.content.SharedPreferences;
import android.widget.ImageView;

import app.ads.AdManager;

import com.drareno.MovieActivity;
import com.drareno.R;
import com.drareno.WelcomeActivity;
import com.drareno.util.HttpRequests.AsyncRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The rewarded ad's reward listener (kind 0), the response callback of WelcomeActivity's "app/s1"
// (kind 1) and of MovieActivity's TMDB images (kind 2).
public final class RewardResponseCallback implements OnUserEarnedRewardListener, AsyncRequest.ResponseCallback {
    // Selects which body runs for this instance
    public final int kind;
    public final Object target;

    public RewardResponseCallback(AdManager.RewardListener listener) {
        this.kind = 0;
        this.target = listener;
    }

    public RewardResponseCallback(WelcomeActivity activity) {
        this.kind = 1;
        this.target = activity;
    }

    public RewardResponseCallback(MovieActivity activity) {
        this.kind = 2;
        this.target = activity;
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        // Only the AdManager.RewardListener constructor stores a listener here; the reward's
        // amount and type are not passed on.
        AdManager.RewardListener listener = (AdManager.RewardListener) target;
        listener.onRewarded();
    }

    @Override
    public void onResponse(AsyncRequest.Response response) {
        switch (kind) {
            case 1: {
                // The app's own lists: their addresses ("urls"), the one shown as "TV Ultimate"
                // ("u") and, when given, whether the app's list is ready to use ("ready")
                try {
                    // A JSONException here, from a body that is not an object or has no "urls"
                    // array, skips the rest of the block, so none of the preferences is written.
                    JSONObject data = new JSONObject(response.responseBody);
                    JSONArray urlList = data.getJSONArray("urls");
                    // The HashSet drops repeated addresses, and putStringSet replaces the saved
                    // set rather than adding to it.
                    Set<String> urls = new HashSet<>();
                    for (int i = 0; i < urlList.length(); i++) {
                        urls.add(urlList.getString(i));
                    }
                    SharedPreferences.Editor editor = AdManager.prefs.edit().putStringSet("urls", urls).putString("u", data.optString("u", " / "));
                    // Without "ready", the previously saved flag stays. A value that is neither a
                    // boolean nor a "true"/"false" string throws before apply, which discards the
                    // other two edits too.
                    if (data.has("ready")) {
                        editor.putBoolean("ready", data.getBoolean("ready"));
                    }
                    editor.apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                // The first backdrop TMDB lists for the movie replaces the one shown
                MovieActivity activity = (MovieActivity) target;
                try {
                    // Only the first entry's file_path is used, appended to TMDB's w780 image
                    // base. An empty array leaves the current backdrop in place.
                    JSONArray backdrops = new JSONObject(response.responseBody).getJSONArray("backdrops");
                    if (backdrops.length() > 0) {
                        String backdrop = "https://image.tmdb.org/t/p/w780" + backdrops.getJSONObject(0).getString("file_path");
                        // With a null callback, nothing here is told whether the image load
                        // succeeded.
                        Picasso.get().load(backdrop).into((ImageView) activity.findViewById(R.id.backdrop), null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
