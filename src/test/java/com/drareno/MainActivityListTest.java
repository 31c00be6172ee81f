/*
 * Runs MainActivity when the database holds one user list, with id 1 and lista_primaria 1, at a
 * fixed URL, served through MainScreenSupport from stubs/data. start inserts that row, clears the
 * shared Player2Activity.streams, and waits until the activity has refilled it and hidden its
 * progress bar. The tests then read grid rows, start Player2Activity by clicking one, and toggle
 * favourites stored under list id "1". They also check that a favourite produces a second tab and
 * that a recent guide time skips the guide request.
 */
package com.drareno;

import static com.drareno.MainScreenSupport.await;
import static com.drareno.MainScreenSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import app.ui.handlers.StreamsFragment;
import com.drareno.model.Stream;
import database.DatabaseHelper;
import stubserver.StubServer;

/** MainActivity with the user's own default list. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityListTest {

    /**
     * The server's proxy resolves this URL from stubs/data under the lists.example folder.
     */
    private static final String LIST = "http://lists.example/tv.m3u";
    private StubServer server;
    private DatabaseHelper db;

    @After
    public void stop() {
        server.stop();
    }

    private MainActivity start(String name) throws Exception {
        server = MainScreenSupport.start(new File("stubs/data"));
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.database.execSQL("INSERT INTO listas (lista_id, lista_nombre, lista_url, lista_primaria) VALUES (1, ?, ?, 1)",
                new Object[] {name, LIST});
        // The static list is cleared so the wait below can only pass once this activity has loaded
        // its own streams.
        Player2Activity.streams = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> Player2Activity.streams != null && activity.progressBar.getVisibility() == View.GONE);
        return activity;
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    private int favouriteRows() {
        // Favourites are keyed by the list id as text, "1", the same lista_id as the row inserted
        // in start.
        return db.getFavorites("1").size();
    }

    private static PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(ContextCompat.getColor(RuntimeEnvironment.getApplication(), color), PorterDuff.Mode.SRC_ATOP);
    }

    @Test
    public void defaultListShowsItsStreamsWithTheirProgrammePlaysAndStarsThem() throws Exception {
        MainActivity activity = start("Mi lista");
        // A single list with no favourites shows no tab strip.
        assertEquals(View.GONE, activity.tabs.getVisibility());
        RecyclerView grid = activity.findViewById(R.id.content_main).findViewById(R.id.rv);
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("Canal Uno", text(first, R.id.textView1).getText().toString());
        assertEquals("Noticias 20h", text(first, R.id.textView2).getText().toString());
        // The third row has no programme in the guide, so its second line is empty.
        assertEquals("", text(grid.getLayoutManager().findViewByPosition(2), R.id.textView2).getText().toString());

        grid.getLayoutManager().findViewByPosition(1).performClick();
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(Player2Activity.class.getName(), played.getComponent().getClassName());
        assertEquals("Canal Dos", ((Stream) played.getParcelableExtra("playable")).title);
        // The "position" extra is the clicked row's adapter index, 1.
        assertEquals(1, played.getIntExtra("position", -1));

        ImageView star = first.findViewById(R.id.imageView2);
        star.performClick();
        assertEquals(Arrays.asList("Canal Uno"), db.getFavorites("1"));
        assertEquals(tint(R.color.colorAccent), star.getColorFilter());
        // A long click on the row removes the favourite and returns the star to the unselected
        // tint.
        first.performLongClick();
        assertEquals(0, favouriteRows());
        assertEquals(tint(R.color.colorPrimaryLightTransparent1), star.getColorFilter());

        // A row already stored is not written twice.
        db.database.execSQL("INSERT INTO favoritos (stream_id, lista_id) VALUES ('Canal Uno', '1')");
        // A row for Canal Uno in list 1 already exists, and the assertion shows the click leaves
        // exactly that one row.
        star.performClick();
        assertEquals(1, favouriteRows());
    }

    @Test
    public void favouritesMakeTwoTabsAndAFreshGuideIsNotFetched() throws Exception {
        // Storing the current time as epg_time makes the guide count as fresh, so no request to
        // lista_epg is made.
        prefs().edit().putLong("epg_time", System.currentTimeMillis()).commit();
        DatabaseHelper helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // The programme is stored under the lower-case name "canal dos" yet becomes the
        // description of the stream titled "Canal Dos".
        helper.insertChannelProgram("canal dos", "", "Partido");
        helper.database.execSQL("INSERT INTO favoritos (stream_id, lista_id) VALUES ('Canal Dos', '1')");
        MainActivity activity = start(LIST);

        assertTrue(server.requestsTo("lista_epg").isEmpty());
        // The favourite, matched by title within list 1, puts a "Favoritos" tab before the list's
        // own "Lista" tab.
        assertEquals(Arrays.asList("Favoritos", "Lista"), activity.pagerAdapter.titles);
        assertEquals(View.VISIBLE, activity.tabs.getVisibility());
        StreamsFragment favourites = (StreamsFragment) activity.pagerAdapter.getItem(0);
        assertEquals(1, favourites.streams.size());
        assertEquals("Partido", favourites.streams.get(0).description);
        assertEquals(3, ((StreamsFragment) activity.pagerAdapter.getItem(1)).streams.size());
    }
}
