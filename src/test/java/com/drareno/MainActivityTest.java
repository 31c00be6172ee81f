/*
 * Drives MainActivity against a stub server, using stubs/data for the channel tests and a
 * temporary folder holding a chosen config answer for the config tests. startWithChannels sets
 * "ready" and waits until the pager has pages. startWithConfig writes the config answer, an APK
 * and a privacy page, then waits until the config has been requested. The assertions cover tab
 * titles and counts, the "v" request header, search, message dialogs, privacy, forced update, the
 * backup restart and notification extras.
 */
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

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.adapter.StreamAdapter;
import app.ads.AdManager;
import app.ui.handlers.StreamsFragment;
import database.DatabaseHelper;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StubServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stop() {
        server.stop();
    }

    private MainActivity startWithChannels(Intent intent) throws Exception {
        server = MainScreenSupport.start(new File("stubs/data"));
        // "ready" is the flag that opening the app's own list sets, so here it is set directly
        // before the activity starts.
        prefs().edit().putBoolean("ready", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> activity.pagerAdapter.getCount() > 0);
        return activity;
    }

    /**
     * Reads how many streams the fragment at the given tab index holds.
     */
    private static int count(MainActivity activity, int tab) {
        return ((StreamsFragment) activity.pagerAdapter.getItem(tab)).streams.size();
    }

    @Test
    public void showsTheApiChannelsInTabsAndSearchesThem() throws Exception {
        MainActivity activity = startWithChannels(new Intent());

        assertEquals(Arrays.asList("Todos", "Deportes", "Noticias"), activity.pagerAdapter.titles);
        assertEquals(Arrays.asList(3, 2, 1), Arrays.asList(count(activity, 0), count(activity, 1), count(activity, 2)));
        // The first request to /api/tv must carry the header v with the value 3_3.0.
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
        // The query "dos" matches "Canal Dos" despite the different case, leaving one visible row.
        search.setQuery("dos", false);
        assertEquals(1, StreamAdapter.instance.getItemCount());
        assertEquals("Canal Dos", StreamAdapter.instance.visibleStreams.get(0).title);
        // An empty query restores all three rows.
        search.setQuery("", false);
        assertEquals(3, StreamAdapter.instance.getItemCount());

        // The package carries a certificate of its own, so the signature check refuses.
        assertTrue(prefs().getBoolean(AdManager.label, false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favouriteMakesTheFavoritosTabAndMsg1PlaysItsChannel() throws Exception {
        // For API channels, a favourite is stored by the stream URL with list id '0', unlike user
        // lists, which store the title and their own list id.
        String link = "http://cdn.example/live/canal2.m3u8";
        DatabaseHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .database.execSQL("INSERT INTO favoritos (stream_id, lista_id) VALUES (?, '0')", new Object[] {link});
        // The msg_1 extra holds a channel URL, and the activity starts the player for the channel
        // with that URL.
        MainActivity activity = startWithChannels(new Intent().putExtra("msg_1", link));

        assertEquals(Arrays.asList("Favoritos", "Todos", "Deportes", "Noticias"), activity.pagerAdapter.titles);
        assertEquals(1, count(activity, 0));
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(Player2Activity.class.getName(), played.getComponent().getClassName());
        assertEquals(link, ((com.drareno.model.Stream) played.getParcelableExtra("playable")).url);
        assertEquals("Canal Dos", ((com.drareno.model.Stream) played.getParcelableExtra("playable")).title);
    }

    private MainActivity startWithConfig(String config, String meta) throws Exception {
        File data = tmp.getRoot();
        // The API base is the server's api/ path, so this file answers the app's app/s2/3 request.
        // An optional .meta file beside it goes to the stub server as well; the failure test
        // writes "500" there.
        write(new File(data, "api/app/s2/3"), config);
        if (meta != null) write(new File(data, "api/app/s2/3.meta"), meta);
        // These host-named folders answer the absolute APK and privacy URLs through the proxy.
        write(new File(data, "api.player.example/app__.apk"), "apk bytes");
        write(new File(data, "app.player.example/privacy.php?app"), "<p>Sin datos personales.</p>");
        server = MainScreenSupport.start(data);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This waits only for the config request; each test then awaits its own later effects.
        await(() -> !server.requestsTo("/app/s2/3").isEmpty());
        return activity;
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        // The text is written as UTF-8, so accented dialog text survives.
        java.nio.file.Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void configAnswerShowsUpdatesPrivacyAndNewMessagesOnce() throws Exception {
        // Message 5 (min 1, max 5) is shown once, even though two entries share id 5. Message 6
        // (min 4, max 9) is not shown, yet msg_id ends at 6.
        MainActivity activity = startWithConfig("{vc: 4, v: 4, apk: 'http://api.player.example/app__.apk', auth: 't',"
                + " imdb: 'k', privacy: true, domains: [], msg: [{id: 5, min: 1, max: 5, titulo: 'A', msg: 'Uno'},"
                + " {id: 5, min: 1, max: 5, titulo: 'B', msg: 'Dos'}, {id: 6, min: 4, max: 9, titulo: 'C', msg: 'Tres'}]}", null);
        await(() -> prefs().getInt("msg_id", 0) == 6);
        List<String> shown = MainScreenSupport.dialogMessages();
        assertTrue(shown.toString(), shown.contains("Hay una actualización, ve a la Play Store para descargarla."));
        assertEquals(1, java.util.Collections.frequency(shown, "Uno"));
        assertFalse(shown.contains("Dos") || shown.contains("Tres"));

        // Privacy: "Revisar" stores the acceptance and shows the page.
        ((AlertDialog) dialogSaying("Nuesta política")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> MainScreenSupport.dialogMessages().toString().contains("Sin datos personales."));
        assertTrue(prefs().getBoolean("privacy_ok", false));

        // Forced update: Ok downloads the APK from the stand-in and opens the installer on it.
        ((AlertDialog) dialogSaying("Necesita actualizar")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> new File(activity.getFilesDir(), "tmp4.apk").length() > 0 && activity.isFinishing());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer receives a content URI under the app's provider authority, not a file
        // path.
        assertEquals("content://com.drareno.provider/files/tmp4.apk", install.getData().toString());
    }

    @Test
    public void failedConfigRestartsOnTheBackupOnce() throws Exception {
        // An empty config with "500" in its meta makes the app switch mirrorUrl to the backup
        // address. It then restarts itself with both the restart and backupUrl extras set.
        MainActivity activity = startWithConfig("", "500");
        assertEquals("https://app.backup.example/", AdManager.mirrorUrl);
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("restart", false) && restart.getBooleanExtra("backupUrl", false));
    }

    @Test
    public void notificationExtrasOpenVodOrShowTheirMessage() throws Exception {
        // The msg_3 extra starts VodActivity with type 2 and passes msg_3 on unchanged.
        MainActivity vod = startWithChannels(new Intent().putExtra("msg_3", "s1"));
        Intent serie = shadowOf(vod).getNextStartedActivity();
        assertEquals(VodActivity.class.getName(), serie.getComponent().getClassName());
        assertEquals(2, serie.getIntExtra("type", 0));
        assertEquals("s1", serie.getStringExtra("msg_3"));
        // The first server is stopped here because startWithChannels replaces the field, and
        // @After stops only the last server.
        server.stop();

        // msg_4 shows a dialog built from the title, msg, btn2 and url2 extras. Its positive
        // button starts an activity whose data is url2.
        MainActivity message = startWithChannels(new Intent().putExtra("msg_4", "").putExtra("title", "Aviso")
                .putExtra("msg", "Hola").putExtra("btn2", "Ver").putExtra("url2", "http://x.example/ver"));
        ((AlertDialog) dialogSaying("Hola")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://x.example/ver", shadowOf(message).getNextStartedActivity().getDataString());
    }
}
