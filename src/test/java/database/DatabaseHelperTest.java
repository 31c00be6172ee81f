/*
 * Checks DatabaseHelper's schema and its queries over the listas, favoritos and streams tables.
 * Tests insert rows directly through the helper's database field and read them back with raw SQL
 * or the helper's getters, so the column names used here must match the schema.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper db;

    @Before
    public void open() {
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void freshInstallCreatesTheSchema() {
        assertEquals(Arrays.asList("lista_id", "lista_nombre", "lista_url", "lista_primaria"), columns("listas"));
        assertEquals(Arrays.asList("stream_id", "lista_id"), columns("favoritos"));
        assertEquals(Arrays.asList("stream_nombre", "stream_nombre_2", "stream_programa"), columns("streams"));
        assertEquals(0, db.getListCount());
        // With no lists, the default comes back as an empty string, not null.
        assertEquals("", db.getDefaultListId());
    }

    @Test
    public void defaultListAnswersAsMainAndListsScreensUseIt() {
        String news = addList("Noticias", "http://a.test/n.m3u");
        String sports = addList("Deportes", "http://a.test/d.m3u");
        assertEquals(2, db.getListCount());
        // Gives the list id for a known URL and null for an unknown one.
        assertEquals(sports, db.findListByUrl("http://a.test/d.m3u"));
        assertNull(db.findListByUrl("http://a.test/otra.m3u"));

        db.setDefaultList(sports);
        // MainActivity requests the default list's url and passes the list id on.
        assertEquals("http://a.test/d.m3u", db.getDefaultListId());
        // getListName, given the default's URL, answers the list id, so the two calls lead back to
        // sports.
        assertEquals(sports, db.getListName(db.getDefaultListId()));
        // Ordered by id, news comes first; with ids 1 and 2, say, the expected strings are "10"
        // and "21", so only the chosen row has lista_primaria 1.
        Cursor cursor = db.database.rawQuery("SELECT lista_id, lista_primaria FROM listas ORDER BY lista_id", null);
        cursor.moveToFirst();
        assertEquals(news + "0", cursor.getString(0) + cursor.getString(1));
        cursor.moveToNext();
        assertEquals(sports + "1", cursor.getString(0) + cursor.getString(1));
        cursor.close();

        // The app's own list "0" has no row: choosing it leaves no saved default.
        db.setDefaultList("0");
        assertEquals("", db.getDefaultListId());
    }

    @Test
    public void favouritesAreKeptPerList() {
        String list = addList("Mia", "http://a.test/m.m3u");
        // List "0" has no listas row, yet its favourites are stored and read like any other
        // list's.
        addFavorite("0", "1234");
        addFavorite(list, "Canal 1");
        addFavorite(list, "Canal 2");

        assertEquals(Arrays.asList("1234"), db.getFavorites("0"));
        // Answers stream_id values, here in the order inserted.
        assertEquals(Arrays.asList("Canal 1", "Canal 2"), db.getFavorites(list));
        // Deleting straight from the table must show in the helper's next getFavorites.
        db.database.delete("favoritos", "lista_id=? and stream_id=?", new String[]{list, "Canal 1"});
        assertEquals(Arrays.asList("Canal 2"), db.getFavorites(list));
    }

    @Test
    public void channelProgramIsFoundByEitherName() {
        // The query puts c1 hd in both name columns, so the row is found whichever column holds
        // the second name.
        db.insertChannelProgram("canal 1", "c1 hd", "Noticiero");
        Cursor cursor = db.database.rawQuery(
                "SELECT stream_programa FROM streams WHERE stream_nombre=? OR stream_nombre_2=?",
                new String[]{"c1 hd", "c1 hd"});
        cursor.moveToFirst();
        assertEquals("Noticiero", cursor.getString(0));
        cursor.close();
    }

    private String addList(String name, String url) {
        ContentValues values = new ContentValues();
        values.put("lista_nombre", name);
        values.put("lista_url", url);
        values.put("lista_primaria", (Integer) 0);
        // insert returns the new row id, or -1 on failure, which would come back as "-1".
        return String.valueOf(db.database.insert("listas", null, values));
    }

    private void addFavorite(String listId, String key) {
        ContentValues values = new ContentValues();
        values.put("stream_id", key);
        values.put("lista_id", listId);
        db.database.insert("favoritos", null, values);
    }

    private List<String> columns(String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.database.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor.moveToNext()) names.add(cursor.getString(1));
        cursor.close();
        return names;
    }
}
