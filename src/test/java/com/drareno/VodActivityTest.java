/*
 * Runs the video-on-demand flows end to end against a StubServer that serves stubs/data and is set
 * up as the proxy. Each test builds an activity, waits with until for background loads, lays views
 * out with texts so rows exist, and clicks a row. It then builds the next activity from the intent
 * Robolectric recorded as started, so the chains run grid, movie page, mirrors, and then player or
 * cast, or grid, series page, mirrors. Shared static state (AdManager fields,
 * VideoResolver.scraperHosts and the images list) is set or reset per test, so test order does not
 * leak between cases.
 */
package com.drareno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.model.SectionHeader;
import app.ui.handlers.CastLoadCallback;
import app.ui.handlers.SerieListFragment;
import app.ui.handlers.MovieListFragment;

import com.drareno.model.Enlace;
import com.drareno.model.Movie;
import com.drareno.model.Playable;
import com.drareno.model.Serie;
import com.drareno.util.VideoResolver;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.internal.zzas;
import com.google.android.gms.common.api.PendingResult;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VodActivityTest {

    /** Image URLs Picasso was asked for (https ones cannot reach the server stand-in). */
    static final List<String> images = Collections.synchronizedList(new ArrayList<>());

    /**
     * Created fresh in serve and closed in stop, so each test gets its own request log for
     * requestsTo.
     */
    private StubServer server;
    private Application app;

    @Before
    public void serve() throws Exception {
        server = StubServer.start(new File("stubs/data"));
        // AdManager's mirror URL is derived from this server's baseUrl, so it must be started
        // before the next line.
        server.useAsProxy();
        AdManager.mirrorUrl = server.baseUrl() + "api/";
        app = RuntimeEnvironment.getApplication();
        AdManager.init(app);
        // The notification test sets this counter to follow an id from the launch intent; zero
        // here keeps the other tests from opening a page on launch.
        AdManager.counter = 0;
        // The list is static and outlives each test, so a contains check could otherwise pass on a
        // URL from an earlier test.
        images.clear();
        recordImages(app);
    }

    /** The one Picasso of the test JVM (whichever test sets it first): it records the URLs asked for. */
    public static void recordImages(Application app) {
        try {
            // Only the first call in the JVM succeeds and later ones throw IllegalStateException,
            // which is swallowed. That first instance still appends to the same static images
            // list, so recording works in every test. With no memory cache, every load reaches the
            // handler and is recorded, even for a URL seen before.
            Picasso.setSingletonInstance(new Picasso.Builder(app).memoryCache(Cache.NONE).addRequestHandler(new RequestHandler() {
                public boolean canHandleRequest(Request data) {
                    // Matches both http and https URIs; a null URI or scheme is left to Picasso's
                    // other handlers.
                    return data.uri != null && data.uri.getScheme() != null && data.uri.getScheme().startsWith("http");
                }

                public Result load(Request request, int networkPolicy) {
                    images.add(request.uri.toString());
                    // A blank 2x2 bitmap is enough for an ImageView to draw; the recorded URL is
                    // what the tests check.
                    return new Result(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
                }
            }).build());
        } catch (IllegalStateException alreadySet) {
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 10 ms so server threads can
     * answer: about five seconds plus idle time. The final assert fails the test if the condition
     * never held, instead of letting it go on with half-loaded views.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static List<String> texts(View view) {
        // RecyclerView and ExpandableListView only create child rows during measure and layout, so
        // callers run this before rowWith even when they ignore the texts. The 4000 px height lets
        // every row in these small lists be laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        List<String> found = new ArrayList<>();
        collect(view, found);
        return found;
    }

    /**
     * Depth-first, parent before children, so the result follows on-screen child order; the
     * indexOf comparison in the first test relies on this.
     */
    private static void collect(View view, List<String> found) {
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
    }

    /**
     * Looks only at the list's direct children and returns the first row whose subtree has exactly
     * this text. The AssertionError carries the text, so a failure names the missing row.
     */
    private static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> found = new ArrayList<>();
            collect(list.getChildAt(i), found);
            if (found.contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text);
    }

    private static SearchView search(VodActivity vod) {
        Toolbar toolbar = vod.findViewById(R.id.toolbar);
        // Filtering works through this action view; setQuery with submit false is enough, and the
        // tests read the list right after it.
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    /** Taps a movie in the grid and waits until its page has its links. */
    private static MovieActivity openMovie(VodActivity vod, RecyclerView rv, String title) throws InterruptedException {
        rowWith(rv, title).performClick();
        // Robolectric only records the started intent, so the page is built from that intent by
        // hand.
        MovieActivity page = Robolectric.buildActivity(MovieActivity.class, shadowOf(vod).getNextStartedActivity()).setup().get();
        View fab = page.findViewById(R.id.fab);
        // Waiting on the listener instead of a fixed sleep lets callers click the fab as soon as
        // this returns.
        until(() -> shadowOf(fab).getOnClickListener() != null);
        return page;
    }

    /** The movie grid, the page of "El viaje" and its links: the mirrors screen. */
    private static MirrorsActivity mirrorsOfElViaje() throws InterruptedException {
        VodActivity vod = Robolectric.buildActivity(VodActivity.class).setup().get();
        MovieListFragment grid = (MovieListFragment) vod.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // Five items are two section headers plus three movies: Populares, El viaje, La casa,
        // Ultimas Agregadas, Rio abajo.
        until(() -> grid.items.size() == 5);
        RecyclerView rv = grid.getView().findViewById(R.id.rv);
        // Result unused; the layout is what makes the rows exist for openMovie.
        texts(rv);
        MovieActivity page = openMovie(vod, rv, "El viaje");
        page.findViewById(R.id.fab).performClick();
        return Robolectric.buildActivity(MirrorsActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    @Test
    public void movieGridSearchMoviePageAndLinkStartsThePlayer() throws Exception {
        VodActivity vod = Robolectric.buildActivity(VodActivity.class).setup().get();
        MovieListFragment grid = (MovieListFragment) vod.getSupportFragmentManager().findFragmentById(R.id.content_main);
        until(() -> grid.items.size() == 5);
        RecyclerView rv = grid.getView().findViewById(R.id.rv);
        List<String> shown = texts(rv);
        assertTrue(shown.containsAll(List.of("Populares", "El viaje", "La casa", "Ultimas Agregadas", "Rio abajo")));
        // La casa must sit under the first header, before the second header begins.
        assertTrue(shown.indexOf("La casa") < shown.indexOf("Ultimas Agregadas"));

        // "RIO" matches "Rio abajo" regardless of case and drops both headers, leaving 1 item of
        // the 5.
        search(vod).setQuery("RIO", false);
        assertEquals("Rio abajo", ((Movie) grid.items.get(0)).title);
        assertEquals(1, grid.items.size());
        search(vod).setQuery("", false);
        // Clearing the query brings back all 5 items, headers included.
        assertEquals(5, grid.items.size());

        MovieActivity page = openMovie(vod, rv, "El viaje");
        View fab = page.findViewById(R.id.fab);
        assertEquals("El viaje", ((TextView) page.findViewById(R.id.textView1)).getText().toString());
        until(() -> images.contains("https://image.tmdb.org/t/p/w500/poster1.jpg"));
        // One request to the movie endpoint shows the page fetched its details once.
        assertEquals(1, server.requestsTo("/api/movies/m1").size());

        fab.performClick();
        MirrorsActivity mirrors = Robolectric.buildActivity(MirrorsActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ListView links = mirrors.getListView();
        // Each mirror row shows a quality and a host; the rows come out as HD with the first host,
        // then SD with the second.
        assertTrue(texts(links).containsAll(List.of("HD", "uqload.com", "SD", "videohost.example")));
        // Position 1 is the SD row, whose link ends in vh1.
        shadowOf(links).performItemClick(1);
        Intent play = shadowOf(mirrors).getNextStartedActivity();
        assertEquals(Player2Activity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://videohost.example/v/vh1", ((Playable) play.getParcelableExtra("playable")).url);
        // After handing the link to the player, the mirrors screen closes itself.
        assertTrue(mirrors.isFinishing());
    }

    @Test
    public void castingAChosenMirrorLoadsItsLinkUnderThePlayablesTitle() throws Exception {
        // Collects every MediaInfo handed to load, so the test can read what would be cast.
        List<MediaInfo> sent = new ArrayList<>();
        // A Cast session's media client on the SDK's own media channel (zzas in the served build);
        // no Cast device can be had here, so it records each load.
        RemoteMediaClient client = new RemoteMediaClient(new zzas(null)) {
            @Override
            public PendingResult<MediaChannelResult> load(MediaInfo info, boolean autoplay, long position) {
                sent.add(info);
                // The real load still runs; with no device it fails, and that failure is what
                // closes the dialog below.
                return super.load(info, autoplay, position);
            }
        };
        MirrorsActivity mirrors = mirrorsOfElViaje();
        // Indeterminate progress dialog passed to the callback, which is expected to dismiss it
        // when loading ends.
        ProgressDialog dialog = ProgressDialog.show(mirrors, "Cast", "Enviando...", true);
        VideoResolver.scraperHosts = new HashMap<>(); // as the config answer leaves it with no scraper rule
        // What MirrorItemClickListener does with the chosen mirror once a Cast session has a media client.
        new VideoResolver(Uri.parse(mirrors.mirrors.get(0).name), new CastLoadCallback(mirrors, client, dialog));
        until(() -> !sent.isEmpty());
        // The resolver turns mirror 0's embed page into the direct mp4 URL that becomes the
        // content id.
        assertEquals("https://m12.uqload.example/u5/v.mp4", sent.get(0).getContentId());
        assertEquals("El viaje", sent.get(0).getMetadata().getString(MediaMetadata.KEY_TITLE));
        // Not connected to a device, the load fails: the dialog closes and the mirrors stay.
        until(() -> !dialog.isShowing());
        // Unlike the player path, a failed cast leaves the mirrors screen open so another mirror
        // can be picked.
        assertFalse(mirrors.isFinishing());
    }

    @Test
    public void castingAMirrorThatDoesNotResolveShowsTheErrorOnTheMirrorsScreenThenLeaves() throws Exception {
        MirrorsActivity mirrors = mirrorsOfElViaje();
        ProgressDialog progress = ProgressDialog.show(mirrors, "Cast", "Enviando...", true);
        VideoResolver.scraperHosts = new HashMap<>();
        // An uqload page that holds no video; the media client is not reached on a failure.
        new VideoResolver(Uri.parse("https://uqload.com/embed-gone.html"), new CastLoadCallback(mirrors, null, progress));
        // Until the error shows, the latest dialog is the ProgressDialog, which is not an androidx
        // AlertDialog, so this waits for the error itself.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        assertTrue(error.isShowing());
        assertEquals(mirrors.getString(R.string.link_error), ((TextView) error.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(mirrors.isFinishing());
        // Only confirming the error closes the screen; before the click it stays open.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mirrors.isFinishing());
    }

    @Test
    public void seriesGridOpensSeasonsWithEpisodeCountsAndAnEpisodeOpensItsMirrors() throws Exception {
        // The "type" extra picks the grid: 2 gives the series list, 1 the movies (as in the
        // notification test).
        VodActivity vod = Robolectric.buildActivity(VodActivity.class, new Intent(app, VodActivity.class).putExtra("type", 2)).setup().get();
        SerieListFragment grid = (SerieListFragment) vod.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // Two series come back; the "otra" query below narrows them to 1, matched regardless of
        // case.
        until(() -> grid.series.size() == 2);
        RecyclerView rv = grid.getView().findViewById(R.id.rv);
        assertTrue(texts(rv).containsAll(List.of("La serie", "Otra serie")));
        until(() -> images.contains("https://image.tmdb.org/t/p/w500/serie1.jpg"));
        search(vod).setQuery("otra", false);
        assertEquals(1, grid.series.size());
        search(vod).setQuery("", false);
        assertEquals(2, grid.series.size());

        rowWith(rv, "La serie").performClick();
        SerieActivity page = Robolectric.buildActivity(SerieActivity.class, shadowOf(vod).getNextStartedActivity()).setup().get();
        until(() -> page.episodes.size() == 2);
        assertEquals(1, server.requestsTo("/api/series/s1").size());
        // The progress bar is hidden once the series data has arrived.
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
        ExpandableListView seasons = page.findViewById(R.id.rv);
        // Group rows show each season with its episode count: 2 in season 1 and 1 in season 2.
        assertTrue(texts(seasons).containsAll(List.of("Temporada 1", "(2 Episodios)", "Temporada 2", "(1 Episodios)")));

        // Collapsed groups have no child rows, so the group is expanded and laid out again before
        // an episode is looked for.
        seasons.expandGroup(0);
        texts(seasons);
        rowWith(seasons, "Episodio 2").performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(MirrorsActivity.class.getName(), open.getComponent().getClassName());
        // The episode's links travel to the mirrors screen as a parcelable list under "mirrors".
        List<Enlace> links = open.getParcelableArrayListExtra("mirrors");
        assertEquals("https://streamtape.com/e/abc123", links.get(0).name);
    }

    @Test
    public void notificationIdOpensThatMovieOrSeriesOnceAndAFailedSeriesRequestSaysSo() throws Exception {
        // The counter value matches the number in the extra's key: 2 with msg_2 here, 3 with msg_3
        // below.
        AdManager.counter = 2;
        VodActivity movies = Robolectric.buildActivity(VodActivity.class, new Intent(app, VodActivity.class).putExtra("type", 1).putExtra("msg_2", "m3")).setup().get();
        // The counter returning to 0 shows the id was taken and will not be followed again.
        until(() -> AdManager.counter == 0);
        assertEquals("m3", ((Movie) shadowOf(movies).getNextStartedActivity().getParcelableExtra("movie")).id);

        AdManager.counter = 3;
        VodActivity series = Robolectric.buildActivity(VodActivity.class, new Intent(app, VodActivity.class).putExtra("type", 2).putExtra("msg_3", "s2")).setup().get();
        until(() -> AdManager.counter == 0);
        Serie serie = shadowOf(series).getNextStartedActivity().getParcelableExtra("serie");
        assertEquals("Otra serie", serie.title);

        // Without the counter the id is not followed; s2 has no seasons on the server.
        VodActivity again = Robolectric.buildActivity(VodActivity.class, new Intent(app, VodActivity.class).putExtra("type", 2).putExtra("msg_3", "s2")).setup().get();
        SerieListFragment grid = (SerieListFragment) again.getSupportFragmentManager().findFragmentById(R.id.content_main);
        until(() -> grid.series.size() == 2);
        // No intent recorded means no page was opened for s2 this time.
        assertEquals(null, shadowOf(again).getNextStartedActivity());

        // Opens the series page straight from the parcel the notification carried; the server has
        // no seasons for it.
        SerieActivity page = Robolectric.buildActivity(SerieActivity.class, new Intent(app, SerieActivity.class).putExtra("serie", serie)).setup().get();
        until(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no se pudo cargar"));
        // After the failed request the page shows the message and keeps an empty episode list.
        assertFalse(page.episodes.size() > 0);
    }
}
