/*
 * Gathers many unrelated callbacks into one class: each constructor stores a target and a payload
 * and fixes an integer kind, and the interface method the caller invokes switches on that kind and
 * casts both fields back to the types that constructor took. Task callbacks update the report
 * store or the failure recorder, player events are forwarded to PlayerInstance, and HTTP responses
 * fill the UI. The UI work covers privacy dialogs, stream tabs, movie and series lists, and a
 * rule-driven video address resolver that runs its steps over the response and moves on to the
 * next rule by increasing the resolver's depth. Each instance must be invoked only through the
 * method that matches its kind.
 */
package callbacks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId;
import com.drareno.MainActivity;
import com.drareno.MovieActivity;
import com.drareno.Player2Activity;
import com.drareno.R;
import com.drareno.SerieActivity;
import com.drareno.WelcomeActivity;
import com.drareno.model.ListM3U;
import com.drareno.model.Movie;
import com.drareno.model.Serie;
import com.drareno.model.Stream;
import com.drareno.util.HttpRequests;
import com.drareno.util.VideoResolver;

import app.ads.AdManager;
import app.adapter.TabPagerAdapter;
import analytics.PlayerInstance;
import analytics.TrackSelector;
import database.DatabaseHelper;
import decoder.DecoderInputs;
import app.ui.handlers.DialogButtonListener;
import app.ui.handlers.SerieListFragment;
import app.ui.handlers.StreamsFragment;
import app.ui.handlers.MovieListFragment;
import metrics.DroppedEvent;
import parser.StreamParser;
import playback.PlaybackInfo;
import player.PlayerRequest;
import player.PlayerSource;
import reports.ReportSender;
import app.model.SectionHeader;
import sync.TaskGuard.TaskCallback;
import tasks.ProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchCallback implements TaskCallback, ListenerSet.Event, ListenerSet.IterationFinishedEvent, ProgressListener,
        HttpRequests.AsyncRequest.ResponseCallback, HttpRequests.RequestSpec.Listener {

    // Selects which callback body runs for this instance
    public final int kind;
    /**
     * The receiver of the callback, whose real type depends on the constructor; a method invoked
     * on an instance of the wrong kind fails with ClassCastException.
     */
    public final Object target;
    /**
     * The extra argument the chosen callback body casts and uses; several player kinds store it
     * but never read it.
     */
    public final Object payload;

    /**
     * Kind 0: execute() passes the payload reports to recordSuccess.
     */
    public DispatchCallback(TaskController target, Iterable payload) {
        this.kind = 0;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 1: execute() reaches its default branch and records every map entry as a dropped event.
     */
    public DispatchCallback(TaskController target, Map payload) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 2: invoke(Object) passes request.config and these decoder inputs to the player.
     */
    public DispatchCallback(PlayerRequest target, DecoderInputs payload) {
        this.kind = 2;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kinds 3 and 5 to 10 all run through invoke(Object); the payload type only picks the kind,
     * and those branches call a PlayerInstance method without reading payload.
     */
    public DispatchCallback(PlayerInstance.PlayerListener target, Metadata payload) {
        this.kind = 3;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 4 is meant for invoke(Object, FlagSet), which reads the selector's listeners.
     */
    public DispatchCallback(TrackSelector target, Player payload) {
        this.kind = 4;
        this.target = target;
        this.payload = payload;
    }

    public DispatchCallback(PlayerInstance.PlayerListener target, PlaybackException payload) {
        this.kind = 5;
        this.target = target;
        this.payload = payload;
    }

    public DispatchCallback(PlayerInstance.PlayerListener target, List payload) {
        this.kind = 6;
        this.target = target;
        this.payload = payload;
    }

    public DispatchCallback(PlayerInstance.PlayerListener target, PlaybackInfo payload) {
        this.kind = 7;
        this.target = target;
        this.payload = payload;
    }

    public DispatchCallback(PlayerInstance.PlayerListener target, MediaMetadata payload) {
        this.kind = 8;
        this.target = target;
        this.payload = payload;
    }

    public DispatchCallback(PlayerInstance.PlayerListener target, PlayerSource payload) {
        this.kind = 9;
        this.target = target;
        this.payload = payload;
    }

    public DispatchCallback(PlayerInstance.PlayerListener target, Player.Commands payload) {
        this.kind = 10;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 11 is used as a failure callback: onFailure hands the stored report and the exception
     * to the sender.
     */
    public DispatchCallback(ReportSender target, CrashlyticsReportWithSessionId payload) {
        this.kind = 11;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kinds 12 and 17 cancel the pending toast and show the response as a privacy dialog in the
     * main or the welcome activity.
     */
    public DispatchCallback(MainActivity target, Toast payload) {
        this.kind = 12;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 13: the payload is the list id, which is used for the favorites lookup, the list row
     * query and the fragment filter key.
     */
    public DispatchCallback(MainActivity target, String payload) {
        this.kind = 13;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 14 is driven through installApk, which closes this progress dialog.
     */
    public DispatchCallback(MainActivity target, ProgressDialog payload) {
        this.kind = 14;
        this.target = target;
        this.payload = payload;
    }

    public DispatchCallback(MovieListFragment target, ProgressBar payload) {
        this.kind = 15;
        this.target = target;
        this.payload = payload;
    }

    public DispatchCallback(SerieListFragment target, ProgressBar payload) {
        this.kind = 16;
        this.target = target;
        this.payload = payload;
    }

    public DispatchCallback(WelcomeActivity target, Toast payload) {
        this.kind = 17;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 18 has no case of its own and runs the default branch of onResponse, which applies the
     * resolver's current rule steps.
     */
    public DispatchCallback(VideoResolver target, JSONObject payload) {
        this.kind = 18;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public Object execute() {
        // Only kind 0 is singled out, so any other kind, including ones never built for this
        // method, takes the map branch.
        switch (kind) {
            case 0: {
                TaskController controller = (TaskController) target;
                Iterable list = (Iterable) payload;

                controller.reportStore.recordSuccess(list);

                return null;
            }
            default: {
                TaskController controller = (TaskController) target;
                Map map = (Map) payload;

                // Every entry value must be an Integer and every key a String, or the casts below
                // throw ClassCastException and the remaining entries are not recorded.
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();

                    controller.failureRecorder.recordDropped(((Integer) entry.getValue()).intValue(),
                            DroppedEvent.Reason.INVALID_PAYLOD, (String) entry.getKey());
                }

                return null;
            }
        }
    }

    @Override
    public void invoke(Object player) {
        // Kind 4 has no case here, so it would fall to the default and call onCommandsChanged.
        switch (kind) {
            case 2: {
                PlayerRequest request = (PlayerRequest) target;
                DecoderInputs play = (DecoderInputs) payload;

                ((PlayerInstance) player).onInputsChanged(request.config, play);
                return;
            }
            case 3: {

                PlayerInstance playerInstance = (PlayerInstance) player;
                playerInstance.onMetadata();
                return;
            }
            case 5: {

                ((PlayerInstance) player).onPlayerError();
                return;
            }
            case 6: {

                PlayerInstance playerInstance = (PlayerInstance) player;
                playerInstance.onListChanged();
                return;
            }
            case 7: {

                PlayerInstance playerInstance = (PlayerInstance) player;
                // Playback info is reported first and the playback state second, so listeners see
                // the two changes in that order.
                playerInstance.onPlaybackInfoChanged();
                playerInstance.onPlaybackStateChanged();
                return;
            }
            case 8: {

                ((PlayerInstance) player).onMediaEvent();
                return;
            }
            case 9: {

                ((PlayerInstance) player).onSourceChanged();
                return;
            }
            // The default covers kind 10 and every kind without its own case.
            default: {

                ((PlayerInstance) player).onCommandsChanged();
                return;
            }
        }
    }

    @Override
    public void invoke(Object player, FlagSet flags) {
        TrackSelector selector = (TrackSelector) target;

        PlayerInstance playerInstance = (PlayerInstance) player;

        // Copies, for each flag set in this event, the listener registered under that flag into a
        // new array sized to the flag count.
        SparseArray<PlayerInstance.PlayerListener> oldEventListeners = selector.listeners;
        SparseArray<PlayerInstance.PlayerListener> newEventListeners = new SparseArray<>(flags.size());
        for (int i = 0; i < flags.size(); i++) {
            int eventFlag = flags.get(i);
            PlayerInstance.PlayerListener e = oldEventListeners.get(eventFlag);
            // Calling getClass() throws NullPointerException when no listener is registered for a
            // flag, which stops the loop before onEvents runs.
            e.getClass();
            newEventListeners.append(eventFlag, e);
        }

        playerInstance.onEvents();
    }

    /**
     * Kind 11: the report this callback was built with is passed on together with the failure.
     */
    @Override
    public void onFailure(Exception exception) {
        ((ReportSender) target).onScheduled(
                (CrashlyticsReportWithSessionId) payload, exception);
    }

    /**
     * Kind 14: the dialog is dismissed on both paths, and when the download did not finish nothing
     * else happens and the activity stays open.
     */
    public void installApk(boolean downloaded, String path) {
        MainActivity activity = (MainActivity) target;
        ProgressDialog pDialog = (ProgressDialog) payload;

        // Cerramos el cuadro de dialogo
        if (!downloaded) {
            pDialog.dismiss();
        } else {
            pDialog.dismiss();
            // Instalamos la nueva version
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            final File toInstall = new File(path);
            final Uri apkUri;
            // The authority is the package name plus ".provider", and it must match a FileProvider
            // declared by the app, or getUriForFile throws IllegalArgumentException.
            apkUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider",
                    toInstall);
            intent.setData(apkUri);
            // The installer gets a content URI rather than a file path, so it needs this grant to
            // read the package.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

            activity.startActivity(intent);
            // The activity closes right after handing the package to the installer.
            activity.finish();
        }
    }

    @Override
    public void onResponse(HttpRequests.AsyncRequest.Response response) {
        // Kinds 12, 13, 15, 16 and 17 have their own cases, and any other kind, including 18, runs
        // the resolver rule steps in the default.
        switch (kind) {
            case 12: {
                MainActivity activity = (MainActivity) target;
                Toast msg = (Toast) payload;

                // The pending toast is cancelled once the response arrives, so it does not stay on
                // screen over the dialog.
                msg.cancel();

                AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppDialog)
                        .setPositiveButton("Entiendo", DialogButtonListener.MAIN_DISMISS)
                        .setTitle(activity.getString(R.string.privacy_police))
                        .setMessage(Html.fromHtml(response.responseBody))
                        .create();
                dialog.show();
                return;
            }
            case 13: {
                MainActivity activity = (MainActivity) target;
                String listId = (String) payload;

                // Favorite titles for this list drive both the live flag of each stream and
                // whether a favorites tab is built.
                DatabaseHelper db = DatabaseHelper.getInstance(activity);

                ArrayList<String> favsName = db.getFavorites(listId);
                List<Stream> streams = new StreamParser(response.responseBody).parse();
                for (Stream stream : streams) {
                    // The program lookup uses the lowercased title, while the favorites check
                    // below compares the title as parsed, so case matters only there.
                    String name = stream.title.toLowerCase();

                    String programming;
                    // Titles starting with "[" skip the database lookup and get an empty
                    // description, as do titles with no matching row.
                    if (!name.startsWith("[")) {
                        Cursor cursor = db.database.rawQuery(
                                "SELECT stream_programa FROM streams WHERE stream_nombre=? OR stream_nombre_2=?",
                                new String[]{name, name});
                        if (cursor.moveToFirst()) {
                            programming = cursor.getString(0);
                        } else {
                            programming = "";
                        }
                        cursor.close();
                    } else {
                        programming = "";
                    }
                    stream.description = programming;

                    // For example, with favorites ["News"], a stream titled "News" gets live true
                    // and one titled "news" gets false.
                    stream.live = favsName.contains(stream.title);
                }

                // With at least one favorite, two tabs are appended to the existing pager; with
                // none, the content area is replaced by a single general fragment and no tabs are
                // shown.
                if (favsName.size() > 0) {
                    Cursor cursor = db.database.rawQuery(
                            "SELECT lista_id, lista_nombre, lista_url FROM listas WHERE lista_id=? ",
                            new String[]{listId});
                    ListM3U list;
                    if (cursor.moveToFirst()) {
                        list = new ListM3U(cursor.getString(0), cursor.getString(1), cursor.getString(2), false);
                    } else {
                        list = null;
                    }
                    cursor.close();
                    // When the stored url equals the group, the tab title is replaced by the fixed
                    // word "Lista".
                    if (list.url.equals(list.group))
                        list.url = "Lista";

                    TabPagerAdapter tabPagerAdapter = activity.pagerAdapter;
                    // This fragment shows only the streams whose keys are in favsName, because
                    // useFilterKeys is turned on.
                    StreamsFragment favorites = StreamsFragment.newInstance("Favoritos", "");
                    favorites.filterKey = listId;
                    favorites.useFilterKeys = true;
                    favorites.filterKeys = favsName;
                    favorites.filterStreams(streams);
                    tabPagerAdapter.fragments.add(favorites);
                    tabPagerAdapter.titles.add("Favoritos");

                    TabPagerAdapter generalAdapter = activity.pagerAdapter;
                    // The second tab holds every stream of the list and is titled with list.url.
                    StreamsFragment general = StreamsFragment.newInstance(list.url, "");
                    general.filterKey = listId;
                    general.filterStreams(streams);
                    String title = list.url;
                    generalAdapter.fragments.add(general);
                    generalAdapter.titles.add(title);

                    // The adapter is told about both new tabs before the tab strip is made
                    // visible.
                    activity.pagerAdapter.notifyDataSetChanged();
                    activity.tabs.setVisibility(View.VISIBLE);
                } else {
                    FragmentTransaction tx = activity.getSupportFragmentManager().beginTransaction();
                    StreamsFragment fragment = StreamsFragment.newInstance("General ", "");
                    fragment.filterStreams(streams);
                    fragment.filterKey = listId;
                    tx.replace(R.id.content_main, fragment).commit();
                }

                // The parsed streams are left in a static field that Player2Activity reads, and it
                // is overwritten on each response.
                Player2Activity.streams = streams;
                activity.progressBar.setVisibility(View.GONE);
                return;
            }
            case 15: {
                MovieListFragment fragment = (MovieListFragment) target;
                ProgressBar spinner = (ProgressBar) payload;

                String json = response.responseBody;

                try {
                    // The response is an array of groups, each an array of videos; group 0 is
                    // shown under "Populares" and every later group under "Ultimas Agregadas",
                    // since that header is inserted once before group 1.
                    JSONArray array = new JSONArray(json);
                    fragment.items.add(new SectionHeader("Populares"));
                    for (int i = 0; i < array.length(); ++i) {
                        JSONArray group = array.getJSONArray(i);
                        if (i == 1)
                            fragment.items.add(new SectionHeader("Ultimas Agregadas"));

                        for (int j = 0; j < group.length(); ++j) {
                            JSONArray video = group.getJSONArray(j);
                            // Each video is a positional array: id, title, image, synopsis, genre,
                            // date, and an integer rating that is turned into a string.
                            String id = video.getString(0);
                            String title = video.getString(1);
                            String imagen = video.getString(2);
                            String sinopsis = video.getString(3);
                            String genero = video.getString(4);
                            String fecha = video.getString(5);
                            String rating = String.valueOf(video.getInt(6));

                            // An empty image becomes a fixed default image, and a relative path
                            // such as "/a.jpg" gets the image host prefix, while full http
                            // addresses are kept as they are.
                            if (imagen.equals(""))
                                imagen = "http://puu.sh/maUKo/8e150a92a0.png";
                            else if (!imagen.startsWith("http"))
                                imagen = "https://image.tmdb.org/t/p/" + imagen;

                            // Every movie is built with the same fixed video address.
                            fragment.items.add(
                                    new Movie(id, title, imagen, "https://www.w3schools.com/html/mov_bbb.mp4", sinopsis, genero,
                                            rating, fecha));
                        }
                    }

                    // On a JSONException this call is skipped, but the items parsed before the
                    // error stay in the list.
                    fragment.adapter.notifyDataSetChanged();

                    // Moving maxRetries from 2 to 4 makes this block run at most once until
                    // something sets it back to 2.
                    if (AdManager.maxRetries == 2) {
                        AdManager.maxRetries = 4;
                        Bundle b = fragment.getActivity().getIntent().getExtras();
                        if (b != null) {
                            String id = b.getString("msg_2", "0");
                            if (!id.equals("0")) {
                                for (Object item : fragment.items) {
                                    if (item instanceof Movie) {
                                        String movieId = ((Movie) item).id;

                                        if (movieId.equals(id)) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                }

                // When the shared counter reaches 2, it is reset and the movie whose id equals the
                // "msg_2" intent extra is opened; the default "0" means no movie was asked for.
                if (AdManager.counter == 2) {
                    AdManager.counter = 0;

                    Bundle b = fragment.getActivity().getIntent().getExtras();
                    if (b != null) {
                        String id = b.getString("msg_2", "0");

                        if (!id.equals("0")) {
                            for (Object item : fragment.items) {
                                if (item instanceof Movie) {
                                    Movie movie = (Movie) item;

                                    if (movie.id.equals(id)) {
                                        // Only the first movie with that id is opened, because the
                                        // loop stops there.
                                        MovieActivity.start(fragment.getActivity(), movie);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // The spinner is hidden whether parsing succeeded or not.
                spinner.setVisibility(View.GONE);
                return;
            }
            case 16: {
                SerieListFragment fragment = (SerieListFragment) target;
                ProgressBar progressBar = (ProgressBar) payload;

                String jsonText = response.responseBody;

                try {
                    // Each series is a positional array: id, name, date, poster and backdrop; any
                    // exception stops parsing and keeps the series added so far.
                    JSONArray array = new JSONArray(jsonText);
                    for (int i = 0; i < array.length(); ++i) {
                        JSONArray obj = array.getJSONArray(i);
                        String objId = obj.getString(0);
                        String objName = obj.getString(1);
                        String objDate = obj.getString(2);
                        String objPoster = obj.getString(3);
                        String objBackdrop = obj.getString(4);

                        // Poster and backdrop paths without an http scheme get the same image host
                        // prefix that the movie list uses.
                        if (!objPoster.startsWith("http")) {
                            objPoster = "https://image.tmdb.org/t/p/" + objPoster;
                        }

                        if (!objBackdrop.startsWith("http")) {
                            objBackdrop = "https://image.tmdb.org/t/p/" + objBackdrop;
                        }

                        // The grid shows title and image, the series page poster and, off touch
                        // screens, the backdrop; "series/<id>" and msg_3 read id.
                        Serie serie = new Serie(objName, objPoster, objDate, "10", objBackdrop, objPoster);
                        serie.id = objId;
                        fragment.series.add(serie);
                    }

                    // The adapter is only refreshed when the whole array parsed without error.
                    fragment.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }

                // This mirrors the movie case but uses counter value 3 and the "msg_3" extra, and
                // it passes the matching Serie to SerieActivity in the intent.
                if (AdManager.counter == 3) {
                    AdManager.counter = 0;

                    Bundle b = fragment.getActivity().getIntent().getExtras();
                    if (b != null) {
                        String id = b.getString("msg_3", "0");

                        if (!id.equals("0")) {
                            for (Object item : fragment.series) {
                                if (item instanceof Serie) {
                                    Serie serie = (Serie) item;

                                    if (serie.id.equals(id)) {
                                        Context activity = fragment.getActivity();
                                        Intent intent = new Intent(activity, SerieActivity.class);
                                        intent.putExtra("serie", serie);
                                        activity.startActivity(intent);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // The progress bar is hidden on every path, including a failed parse.
                progressBar.setVisibility(View.GONE);
                return;
            }
            case 17: {
                WelcomeActivity activity = (WelcomeActivity) target;
                Toast msg = (Toast) payload;

                msg.cancel();

                AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppDialog)
                        .setPositiveButton("Entiendo", DialogButtonListener.WELCOME_DISMISS)
                        .setTitle(activity.getString(R.string.privacy_police))
                        .setMessage(Html.fromHtml(response.responseBody)).create();

                dialog.show();
                return;
            }
            default: {
                VideoResolver resolver = (VideoResolver) target;
                JSONObject currentRule = (JSONObject) payload;

                // Steps run in array order over the same response body, and each step reads or
                // writes the resolver's shared variables map, so a later step can use values an
                // earlier one stored.
                String content = response.responseBody;

                try {
                    JSONArray vars = currentRule.getJSONArray("steps");
                    String name = currentRule.getString("name");
                    for (int step = 0; step < vars.length(); step++) {
                        JSONObject object = vars.getJSONObject(step);

                        String type = object.getString("type");

                        switch (type) {
                            case "json":

                                ObjectMapper objectMapper = new ObjectMapper();
                                JSONArray paths = object.getJSONArray("json");
                                // A malformed body makes readTree throw, which ends the steps and
                                // reports failure through the catch below.
                                JsonNode node = objectMapper.readTree(content);

                                for (int i = 0; i < paths.length(); i++) {
                                    JSONObject jsonRule = paths.getJSONObject(i);

                                    String path = jsonRule.getString("path");
                                    // The path is a JSON Pointer such as "/data/url"; textValue
                                    // gives null when the node is missing or not a string, and
                                    // that null is stored under the name.
                                    String result = node.at(path).textValue();
                                    String varName = jsonRule.getString("name");

                                    resolver.variables.put(varName, result);
                                }
                                break;
                            // Only the first match is used; for example, a result "$1-$2" with
                            // groups "a" and "b" stores "a-b", and when nothing matches no
                            // variable is written.
                            case "regex":

                                String regex = object.getString("regex");
                                Pattern pattern = Pattern.compile(regex);
                                Matcher matcher = pattern.matcher(content);

                                String resultFormat = object.getString("result");

                                if (matcher.find()) {
                                    String matchesString = resultFormat;
                                    for (int i = 1; i < matcher.groupCount() + 1; i++) {
                                        matchesString = matchesString.replace("$" + i, matcher.group(i));
                                    }

                                    resolver.variables.put(object.getString("name"), matchesString);
                                }
                                break;
                            // Each key names a variable and maps to methods applied in key order:
                            // "replace" takes [old, new], and "sub" takes [start] or [start, end].
                            case "results":

                                JSONObject ruleResult = object.getJSONObject("results");

                                for (int i = 0; i < ruleResult.names().length(); i++) {
                                    String varName = ruleResult.names().getString(i);
                                    JSONObject varMethods = ruleResult.getJSONObject(varName);

                                    for (int j = 0; j < varMethods.names().length(); j++) {
                                        String methodName = varMethods.names().getString(j);
                                        JSONArray methodArgs = varMethods.getJSONArray(methodName);
                                        if (methodName.equals("replace")) {
                                            String replSrc = methodArgs.getString(0);
                                            String replNew = methodArgs.getString(1);

                                            // The variable must already exist, or the null value
                                            // makes the call throw and the catch reports failure.
                                            String varCont = resolver.variables.get(varName);
                                            varCont = varCont.replace(replSrc, replNew);
                                            resolver.variables.put(varName, varCont);
                                        } else if (methodName.equals("sub")) {
                                            String varCont = resolver.variables.get(varName);
                                            String result;
                                            // With [2, 5] on "abcdefg" the result is "cde"; with
                                            // [2] alone it is "cdefg"; a negative or missing end
                                            // means the substring runs to the end.
                                            int end = methodArgs.optInt(1, -1);

                                            if (end > -1)
                                                result = varCont.substring(methodArgs.getInt(0), end);
                                            else
                                                result = varCont.substring(methodArgs.getInt(0));

                                            resolver.variables.put(varName, result);
                                        }
                                    }
                                }
                                break;
                            // Every "$name" in the template is replaced by its variable, so with
                            // id=42, "v/$id" becomes "v/42"; this step resolves the address and
                            // returns at once, so later steps and rules are skipped.
                            case "result":
                                String out = object.getString("result");
                                for (Map.Entry<String, String> entry : resolver.variables.entrySet()) {
                                    out = out.replace("$" + entry.getKey(), entry.getValue());
                                }

                                // Headers stay null unless the step has "head"; each entry is a
                                // single-key object whose value gets the same variable
                                // replacement.
                                HashMap<String, String> streamHeaders = null;
                                if (object.has("head")) {
                                    streamHeaders = new HashMap<>();
                                    JSONArray varHeads = object.getJSONArray("head");
                                    for (int i = 0; i < varHeads.length(); i++) {
                                        JSONObject ruleHead = varHeads.getJSONObject(i);

                                        String ruleHeadName = (String) ruleHead.keys().next();
                                        String ruleHeadContent = ruleHead.getString(ruleHeadName);

                                        for (Map.Entry<String, String> entry : resolver.variables.entrySet()) {
                                            ruleHeadContent = ruleHeadContent.replace("$" + entry.getKey(), entry.getValue());
                                        }

                                        streamHeaders.put(ruleHeadName, ruleHeadContent);
                                    }
                                }

                                resolver.listener.onResolved(Uri.parse(out), streamHeaders);
                                return;
                            // Copies the first value of each listed header from the last HTTP
                            // response into a variable named rule name, underscore, header; for
                            // example, rule "r1" and header "Location" give "r1_Location".
                            case "headers":
                                JSONArray headerNames = object.getJSONArray("headers");
                                for (int i = 0; i < headerNames.length(); i++) {
                                    if (HttpRequests.lastHeaders.containsKey(headerNames.getString(i))) {
                                        List<String> headerList = HttpRequests.lastHeaders.get(headerNames.getString(i));
                                        if (headerList.size() > 0)
                                            resolver.variables.put(name + "_" + headerNames.getString(i), headerList.get(0));
                                    }
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resolver.listener.onFailure();
                    return;
                }

                // When the steps end without a "result" step, the next rule at depth is applied
                // and depth moves forward first, so each rule runs once, in order; after the last
                // rule nothing more is called.
                if (resolver.jsonItems.length() > resolver.depth) {
                    try {
                        JSONObject rule = resolver.jsonItems.getJSONObject(resolver.depth);
                        resolver.depth++;

                        resolver.applyJsonRule(rule);
                    } catch (Exception e) {
                        e.printStackTrace();
                        resolver.listener.onFailure();
                    }
                }
                return;
            }
        }
    }
}
