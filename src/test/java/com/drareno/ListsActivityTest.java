/*
 * Exercises ListsActivity against a stub server that serves a two-entry M3U file from a temporary
 * folder named after the host lists.example. Before each test, that file is written, the server
 * proxies the app's traffic, AdManager is initialised and the database helper is fetched. The
 * tests then drive the add-list dialog, the fetch and save toasts, the default radio button,
 * long-press deletion, and opening MainActivity. Each test checks its outcome in the listas table.
 * Toast waits poll through WelcomeActivityTest.idleUntil.
 */
package com.drareno;

import static com.drareno.WelcomeActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import database.DatabaseHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListsActivityTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseHelper db;

    @Before
    public void start() throws Exception {
        Files.write(new File(data.newFolder("lists.example"), "tv.m3u").toPath(), ("#EXTM3U\n"
                + "#EXTINF:-1 group-title=\"Noticias\",Canal Uno\nhttp://cdn.example/1.m3u8\n"
                + "#EXTINF:-1 group-title=\"Cine\",Cine 2\nhttp://cdn.example/2.mp4\n").getBytes());
        server = StubServer.start(data.getRoot());
        server.useAsProxy();
        // AdManager is initialised before any activity is built, and its prefs are written
        // directly in httpErrorAndTheAppsOwnListUrl.
        AdManager.init(app);
        db = DatabaseHelper.getInstance(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    private ListsActivity open(String url) {
        // The "title" extra is "TV", which is why every toast names the list TV.
        Intent intent = new Intent(app, ListsActivity.class).putExtra("url", url).putExtra("title", "TV");
        return Robolectric.buildActivity(ListsActivity.class, intent).setup().get();
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast counts, and its text must match exactly, so an earlier toast with
        // the same words does not satisfy a later wait.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newListFromTheDialogIsFetchedSavedAndListedOnce() throws Exception {
        ListsActivity lists = Robolectric.buildActivity(ListsActivity.class).setup().get();
        lists.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText url = dialog.findViewById(R.id.editText1);
        // A URL of only spaces is rejected: the dialog stays open and the error text textView1
        // becomes visible.
        url.setText("   ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.textView1).getVisibility());
        url.setText("lists.example/tv.m3u");
        ((EditText) dialog.findViewById(R.id.editText2)).setText("TV");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming does not fetch in place; it starts ListsActivity again with the url extra.
        // Robolectric does not launch that intent, so the next step builds the activity from it by
        // hand.
        Intent relaunch = shadowOf(lists).getNextStartedActivity();
        assertEquals("lists.example/tv.m3u", relaunch.getStringExtra("url"));

        lists = Robolectric.buildActivity(ListsActivity.class, relaunch).setup().get();
        awaitToast("La lista TV se guardo (2 streams)");
        assertEquals(db.findListByUrl("http://lists.example/tv.m3u"), lists.lists.get(0).title);
        assertEquals(1, ((RecyclerView) lists.findViewById(R.id.rv)).getAdapter().getItemCount());

        // Opening the same list by its full http URL is detected as a duplicate, and the table
        // still holds one row.
        open("http://lists.example/tv.m3u");
        awaitToast("La lista TV ya existe");
        assertEquals(1, db.getListCount());
    }

    @Test
    public void httpErrorAndTheAppsOwnListUrl() throws Exception {
        open("lists.example/none.m3u");
        // The file is missing, so the server answers 404; the toast carries that code and nothing
        // is stored.
        awaitToast("La lista TV no se pudo cargar (Error HTTP: 404)");
        assertEquals(0, db.getListCount());

        // A URL listed in the "urls" preference set is treated as the app's own list. Opening it
        // starts MainActivity, finishes ListsActivity and sets "ready".
        AdManager.prefs.edit().putStringSet("urls", Collections.singleton("lists.example/tv.m3u")).commit();
        ListsActivity lists = open("lists.example/tv.m3u");
        assertEquals(MainActivity.class.getName(), shadowOf(lists).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lists.isFinishing());
        assertTrue(AdManager.prefs.getBoolean("ready", false));
    }

    private long save(String name, String url) {
        ContentValues row = new ContentValues();
        row.put("lista_nombre", name);
        row.put("lista_url", url);
        // Inserts straight into listas, bypassing the activity. SQLiteDatabase.insert returns the
        // new row id, or -1 on failure.
        return db.database.insert("listas", null, row);
    }

    @Test
    public void defaultDeleteAndOpen() throws Exception {
        save("Uno", "http://lists.example/1.m3u");
        save("Dos", "http://lists.example/2.m3u");
        ListsActivity lists = Robolectric.buildActivity(ListsActivity.class).setup().get();
        // With two lists and no default, the request for a default is toasted during setup, before
        // any idling.
        assertEquals("Necesitas elegir una lista por defecto", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = lists.findViewById(R.id.rv);
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking the second row's radio button stores its URL as the default and unchecks the
        // first row, so at most one row is checked.
        rv.getChildAt(1).findViewById(R.id.radioButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://lists.example/2.m3u", db.getDefaultListId());
        assertFalse(((RadioButton) rv.getChildAt(0).findViewById(R.id.radioButton)).isChecked());
        assertTrue(((RadioButton) rv.getChildAt(1).findViewById(R.id.radioButton)).isChecked());

        // A long press by touch: the dialog opens and the release opens nothing.
        View row = rv.getChildAt(0);
        // Real touch events drive the long press. The main looper's clock moves past the
        // long-press timeout, with 100 ms to spare, so the long-click fires. The ACTION_UP that
        // follows reuses the same down time, and the activity must not finish on that release.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lists.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // In this dialog the negative button deletes: both the table and the in-memory list drop
        // from two to one.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.getListCount());
        assertEquals(1, lists.lists.size());

        // After "Uno" is deleted, row 0 is "Dos", the default. Clicking it starts MainActivity
        // with that row's URL in the "list" extra.
        rv.getChildAt(0).performClick();
        Intent main = shadowOf(lists).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("http://lists.example/2.m3u", main.getStringExtra("list"));
    }
}
