/*
 * Handles the two responses MainActivity requests. Kind 0 parses a channel list and fills the
 * activity's tab pager with an optional favorites tab, an all-streams tab and one tab per
 * category. Any other kind reads startup configuration into static fields of AdManager and
 * VideoResolver and into shared preferences. The parsed streams are also published to
 * Player2Activity.streams, so the player and the tabs work from the same list. Tabs are appended
 * to the pager's lists as they stand, and a failed configuration request restarts the activity
 * once against a backup host.
 */
package app.ui.handlers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.adapter.TabPagerAdapter;
import app.ads.AdManager;
import com.drareno.MainActivity;
import com.drareno.Player2Activity;
import com.drareno.R;
import com.drareno.model.Stream;
import com.drareno.util.HttpRequests;
import com.drareno.util.VideoResolver;
import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiResponseCallback implements HttpRequests.AsyncRequest.ResponseCallback {

  /**
   * Selects the branch in onResponse: 0 for the channel list, anything else for configuration.
   */
  public final int kind;

  public final MainActivity activity;

  @Override public final void onResponse(HttpRequests.AsyncRequest.Response response) {
    switch (kind) {
      case 0:
        // Favorites are fetched with the argument "0" and compared with each stream's link below;
        // a non-empty result also adds the Favoritos tab.
        ArrayList<String> favKeys = DatabaseHelper.getInstance(activity).getFavorites("0");
        ArrayList<Stream> streams = new ArrayList();
        try {
          JSONObject json = new JSONObject(response.responseBody);
          JSONArray dataChannels = json.getJSONArray("tv");
          for (int i = 0; i < dataChannels.length(); i++) {

            // Each channel is a positional array: 0 link, 1 name, 2 logo, 3 image, 4 game, 5
            // group, 7 quality and an optional online flag at 8; index 6 is not read. A missing
            // index makes getString throw, which aborts the whole parse into the catch below.
            JSONArray dataChannel = dataChannels.getJSONArray(i);
            String link = dataChannel.getString(0);
            String name = dataChannel.getString(1);
            String logo = dataChannel.getString(2);
            String img = dataChannel.getString(3);
            String game = dataChannel.getString(4);
            String group = dataChannel.getString(5);
            String quality = dataChannel.getString(7);
            boolean online = dataChannel.optBoolean(8, false);

            // Relative image names are resolved against AdManager.apiUrl plus "stream/"; values
            // starting with "http", which includes "https", are kept as they are.
            if (!img.startsWith("http")) img = AdManager.apiUrl + "stream/" + img;
            if (!logo.startsWith("http")) logo = "http://puu.sh/" + logo;
            boolean fav = favKeys.contains(link);

            Stream stream = new Stream(name, link, img, game, logo, quality, group, fav, online);
            // The link doubles as the stream's url.
            stream.url = link;
            streams.add(stream);
          }
          Player2Activity.streams = streams;

          if (favKeys.size() > 0) {
            activity.showSearchOnFirstTab = true;
            TabPagerAdapter pager = activity.pagerAdapter;
            StreamsFragment favoritesFragment = StreamsFragment.newInstance("Favoritos", "Favoritos");
            // This fragment filters by the favorite link keys instead of by a category id.
            favoritesFragment.useFilterKeys = true;
            favoritesFragment.filterKeys = favKeys;
            favoritesFragment.filterStreams(streams);
            pager.fragments.add(favoritesFragment);
            pager.titles.add("Favoritos");
          }
          //Category Todos
          TabPagerAdapter pager = activity.pagerAdapter;
          StreamsFragment allFragment = StreamsFragment.newInstance("Todos", "");
          allFragment.filterStreams(streams);
          pager.fragments.add(allFragment);
          pager.titles.add("Todos");

          //Categories
          JSONArray dataCategories = json.getJSONArray("categorias");
          for (int i = 0; i < dataCategories.length(); i++) {
            JSONArray dataCategory = dataCategories.getJSONArray(i);
            // Category arrays are [id, title]: index 0 is the filter given to the fragment and
            // index 1 the tab title.
            StreamsFragment fragment = StreamsFragment.newInstance(dataCategory.getString(1), dataCategory.getString(0));
            fragment.filterStreams(streams);
            String categoryName = dataCategory.getString(1);
            pager.fragments.add(fragment);
            pager.titles.add(categoryName);
          }

          // The pager is notified once, after every tab has been added.
          activity.pagerAdapter.notifyDataSetChanged();
          activity.progressBar.setVisibility(View.GONE);

          // A stream is opened from intent extras only when AdManager.counter is exactly 1, and
          // counter is reset to 0 first: with counter 1 the extras are checked, with 0 or 2 the
          // method returns.
          if (AdManager.counter != 1) return;
          AdManager.counter = 0;
          Bundle extras = activity.getIntent().getExtras();
          if (extras == null) return;
          // "msg_1" carries a stream id; a value of "0" means none, and the first stream whose id
          // matches is started as live streaming.
          if (extras.containsKey("msg_1")) {
            String id = extras.getString("msg_1", "0");
            if (!id.equals("0")) {
              for (Stream stream : streams) {
                if (!stream.id.equals(id)) continue;
                Player2Activity.start(activity, stream, Player2Activity.PlaybackType.STREAMING, 0);
                break;
              }
            }
          }
        } catch (Exception e) {
          // Any failure here, such as a missing JSON key, is only printed; the progress bar then
          // stays visible and tabs already added remain in the pager lists.
          e.printStackTrace();
        }
        break;
      default:

        try {
          // The backup is used only for a non-200 status when the intent does not already carry
          // "restart": status 503 the first time restarts, while 503 again with restart set falls
          // through to parsing.
          boolean useBackup = response.statusCode != 200 && !activity.getIntent().getBooleanExtra("restart", false);
          if (useBackup) {
            // Static URLs change before the restart, and the same intent is relaunched with both
            // flags set.
            AdManager.mirrorUrl = "https://app.backup.example/";
            AdManager.apiUrl = "backup.example";

            Intent intent = activity.getIntent();
            intent.putExtra("backupUrl", true);
            intent.putExtra("restart", true);
            activity.finish();
            activity.startActivity(intent);
            return;
          }



          // Without a restart the body is parsed, whatever its status.
          JSONObject data = new JSONObject(response.responseBody);
          // vc above 3 shows the update dialog with updatePackage; v above 3 separately shows the
          // forced update dialog, so both can appear.
          int vc = data.optInt("vc");
          if (vc > 3){
            String updatePackage = data.optString("updatePackage", "");
            activity.showUpdateDialog(updatePackage);
          }
          int v = data.optInt("v");
          if(v > 3){
            String apk = data.optString("apk", "");
            activity.showForceUpdateDialog(v, apk);
          }

          // "auth" and "imdb" are required: getString throws if either is absent, which skips
          // hosts, ad limits and messages.
          AdManager.authToken = data.getString("auth");
          AdManager.tmdbApiKey = data.getString("imdb");

          if (data.optBoolean("privacy", false)) {
            activity.showPrivacyDialog();
          }

          JSONArray hostsData = data.getJSONArray("domains");
          // The host map is replaced, not merged; each entry gives a host under "a" and its
          // enabled flag under "b".
          VideoResolver.scraperHosts = new HashMap();
          for (int i = 0; i < hostsData.length(); i++) {
            JSONObject hostData = hostsData.getJSONObject(i);
            String host = hostData.getString("a");
            boolean enabled = hostData.getBoolean("b");
            VideoResolver.scraperHosts.put(host, Boolean.valueOf(enabled));
          }


          // Ad values are written only when positive, so 0 or a missing key keeps the stored
          // preference.
          int adt1 = data.optInt("adt1", 0);
          int adt2 = data.optInt("adt2", 0);
          int adm1 = data.optInt("adm1", 0);
          int adm2 = data.optInt("adm2", 0);
          if (adt1 > 0) AdManager.prefs.edit().putInt("adTime", adt1).apply();
          if (adm1 > 0) AdManager.prefs.edit().putInt("adMax", adm1).apply();
          if (adt2 > 0) AdManager.prefs.edit().putInt("adTime2", adt2).apply();
          if (adm2 > 0) AdManager.prefs.edit().putInt("adMax2", adm2).apply();



          JSONArray messages = data.optJSONArray("msg");
          // optJSONArray gives null when "msg" is missing or not an array, which ends processing.
          if (messages == null) return;
          for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);

            // Messages with an id at or below the stored msg_id are skipped, and each new id is
            // saved before the version checks. With stored 5, id 5 is skipped and id 7 saves 7, so
            // a later id 6 is skipped too.
            if (AdManager.prefs.getInt("msg_id", 0) >= message.getInt("id")) continue;
            AdManager.prefs.edit().putInt("msg_id", message.getInt("id")).apply();

            // A message shows only when min ≤ 3 ≤ max; a missing max defaults to 0 and fails the
            // check.
            if (message.optInt("min", 0) > 3) continue;
            if (message.optInt("max", 0) < 3) continue;

            AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppDialog).setTitle(message.getString("titulo")).setMessage(message.getString("msg")).create();

            // A positive button is added only for a non-empty "btn"; its listener receives the
            // message and the dialog.
            if (!message.optString("btn", "").isEmpty()) {
              dialog.setButton(AlertDialog.BUTTON_POSITIVE, message.getString("btn"), new UrlClickListener(activity, message, dialog));
            }
            dialog.show();
          }
        } catch (JSONException e) {

          // Only JSONException is caught in this branch; other runtime exceptions propagate to the
          // caller.
          e.printStackTrace();
        }
        break;
    }
  }

  public ApiResponseCallback(MainActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }
}
