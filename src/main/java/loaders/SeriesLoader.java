/*
 * Turns the JSON answer for one series into Season objects, appends them to the activity's
 * episodes list, then tells the list's adapter to redraw. All parsing runs inside one try, so the
 * first malformed element stops it. Seasons already appended stay in the list, a toast reports the
 * status code, and the redraw and the hidden progress bar happen whichever way parsing ends.
 */
package loaders;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drareno.SerieActivity;
import com.drareno.model.Enlace;
import com.drareno.model.Episode;
import com.drareno.util.HttpRequests.AsyncRequest;

import app.model.Season;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The response callback of "series/<id>". The answer is an array of seasons, each
 * [title, [episode, ...]], an episode being [title, image, uuid, description, [link, ...]] and a
 * link the three strings of an Enlace in order. The seasons go into the activity's episodes list,
 * which its adapter shows.
 */
public final class SeriesLoader implements AsyncRequest.ResponseCallback {
    public final SerieActivity activity;
    public final ProgressBar progressBar;
    public final ExpandableListView listView;

    public SeriesLoader(SerieActivity activity, ProgressBar progressBar, ExpandableListView listView) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.listView = listView;
    }

    @Override
    public void onResponse(AsyncRequest.Response response) {
        // Hidden before parsing so it goes away whether the body parses or not.
        progressBar.setVisibility(View.GONE);
        try {
            JSONArray seasons = new JSONArray(response.responseBody);
            for (int i = 0; i < seasons.length(); i++) {
                JSONArray season = seasons.getJSONArray(i);
                // Index 1 of a season is its episode array. Index 0, its title, is read only after
                // every episode is built.
                JSONArray episodes = season.getJSONArray(1);
                List<Episode> list = new ArrayList<>();
                for (int j = 0; j < episodes.length(); j++) {
                    JSONArray episode = episodes.getJSONArray(j);
                    JSONArray links = episode.getJSONArray(4);
                    List<Enlace> enlaces = new ArrayList<>();
                    for (int k = 0; k < links.length(); k++) {
                        JSONArray link = links.getJSONArray(k);
                        // For example ["a","b","c"] becomes new Enlace("a","b","c"). A link with
                        // fewer than three strings throws, which ends the whole load.
                        enlaces.add(new Enlace(link.getString(0), link.getString(1), link.getString(2)));
                    }
                    list.add(new Episode(episode.getString(0), episode.getString(1), episode.getString(2), episode.getString(3), enlaces));
                }
                // Appended rather than replacing, so a second response for the same activity adds
                // its seasons after the first ones.
                activity.episodes.add(new Season(season.getString(0), list));
            }
        } catch (JSONException e) {
            // A failed request comes back with an empty body, which is no array either.
            Toast.makeText(activity, "La serie no se pudo cargar (Error HTTP: " + response.statusCode + ")", Toast.LENGTH_LONG).show();
        }
        ((BaseExpandableListAdapter) listView.getExpandableListAdapter()).notifyDataSetChanged();
    }
}
