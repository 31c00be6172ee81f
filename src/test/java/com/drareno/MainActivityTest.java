package com.drareno;

import static com.drareno.MainScreenSupport.await;
import static com.drareno.MainScreenSupport.dialogSaying;
import static com.drareno.MainScreenSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

import app.adapter.StreamAdapter;
import app.ads.AdManager;
import app.ui.handlers.StreamsFragment;
import database.DatabaseHelper;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StubServer server;

    @After
    public void stop() {
        server.stop();
    }

    private MainActivity startWithChannels(Intent intent) throws Exception {
        server = MainScreenSupport.start(new File("stubs/data"));
        prefs().edit().putBoolean("ready", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> activity.pagerAdapter.getCount() > 0);
        return activity;
    }

    private static int count(MainActivity activity, int tab) {
        return ((StreamsFragment) activity.pagerAdapter.getItem(tab)).streams.size();
    }

    @Test
    public void showsTheApiChannelsInTabsAndSearchesThem() throws Exception {
        MainActivity activity = startWithChannels(new Intent());

        assertEquals(Arrays.asList("Todos", "Deportes", "Noticias"), activity.pagerAdapter.titles);
        assertEquals(Arrays.asList(3, 2, 1), Arrays.asList(count(activity, 0), count(activity, 1), count(activity, 2)));
        assertEquals("3_3.0", server.requestsTo("/api/tv").get(0).header("v"));
        RecyclerView grid = activity.findViewById(R.id.rv);
        View row = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("Canal Uno", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        assertEquals("Noticias 20h", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        // The config answer's message 1 (min 1, max 5) is shown and remembered.
        await(() -> prefs().getInt("msg_id", 0) == 1);
        assertTrue(MainScreenSupport.dialogMessages().contains("Nuevos canales de deportes"));

        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery("dos", false);
        assertEquals(1, StreamAdapter.instance.getItemCount());
        assertEquals("Canal Dos", StreamAdapter.instance.visibleStreams.get(0).title);
        search.setQuery("", false);
        assertEquals(3, StreamAdapter.instance.getItemCount());

        // The package carries a certificate of its own, so the signature check refuses.
        assertTrue(prefs().getBoolean(AdManager.label, false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favouriteMakesTheFavoritosTabAndMsg1PlaysItsChannel() throws Exception {
        String link = "http://cdn.example/live/canal2.m3u8";
        DatabaseHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .database.execSQL("INSERT INTO favoritos (stream_id, lista_id) VALUES (?, '0')", new Object[] {link});
        MainActivity activity = startWithChannels(new Intent().putExtra("msg_1", link));

        assertEquals(Arrays.asList("Favoritos", "Todos", "Deportes", "Noticias"), activity.pagerAdapter.titles);
        assertEquals(1, count(activity, 0));
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(Player2Activity.class.getName(), played.getComponent().getClassName());
        assertEquals(link, ((com.drareno.model.Stream) played.getParcelableExtra("playable")).url);
        assertEquals("Canal Dos", ((com.drareno.model.Stream) played.getParcelableExtra("playable")).title);
    }
}
