/*
 * One helper per application context wraps a single writable SQLiteDatabase opened in the
 * constructor. Every method uses that database directly and closes its cursors before returning.
 * Single-value reads go through firstString, which returns the caller's fallback when no row
 * matches. getInstance is the only way to get a helper.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's one database: the M3U lists the user saved (listas), the favourite streams of each
 * list (favoritos) and the guide's current program per channel name (streams).
 * List "0" is the app's own channel list; it has no row in listas. Its favourites are keyed by
 * stream id, those of the other lists by stream title.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "listas.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * Shared by all callers and replaced when getInstance sees a different application context.
     */
    public static DatabaseHelper instance;

    public final SQLiteDatabase database;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opening the database here runs onCreate on first use, so the tables exist before any
        // method runs.
        database = getWritableDatabase();
    }

    /** One helper per application; a new application (process) gets its own. */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The check compares by identity, and passing an activity works too, since its application
        // context is what gets stored.
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE listas (lista_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "lista_nombre TEXT, lista_url TEXT, lista_primaria INTEGER NOT NULL DEFAULT 0)");
        // favoritos and streams have no key, so repeated rows are allowed and kept.
        db.execSQL("CREATE TABLE favoritos (stream_id TEXT, lista_id TEXT)");
        db.execSQL("CREATE TABLE streams (stream_nombre TEXT, stream_nombre_2 TEXT, stream_programa TEXT)");
    }

    /**
     * While the version stays 1, onUpgrade is not called, and the empty body leaves existing
     * tables untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The url of the default list, "" when none is chosen (then the app's own list is shown). */
    public String getDefaultListId() {
        // If several rows were marked primary, the first row the query returns wins;
        // setDefaultList keeps at most one marked.
        return firstString("SELECT lista_url FROM listas WHERE lista_primaria=1", new String[0], "");
    }

    /**
     * The id of the list saved with this url, "" when there is none. Screens pass it on as the
     * list id their favourites and the list's title are looked up by.
     */
    public String getListName(String url) {
        // Same query as findListByUrl; only the fallback differs, "" here and null there, so each
        // caller checks for the one it expects.
        return firstString("SELECT lista_id FROM listas WHERE lista_url=?", new String[]{url}, "");
    }

    public int getListCount() {
        // queryNumEntries counts every row in listas; the app's own list "0" has no row, so it is
        // not counted.
        return (int) DatabaseUtils.queryNumEntries(database, "listas");
    }

    /** The id of the list saved with this url, or null when the url is not saved yet. */
    public String findListByUrl(String url) {
        return firstString("SELECT lista_id FROM listas WHERE lista_url=?", new String[]{url}, null);
    }

    /** Stores the program now on for a channel known by one or two (lowercase) names. */
    public void insertChannelProgram(String name, String name2, String program) {
        ContentValues values = new ContentValues();
        values.put("stream_nombre", name);
        values.put("stream_nombre_2", name2);
        values.put("stream_programa", program);
        // insert returns -1 on failure, which is not checked here, and each call adds a new row,
        // even for a channel already stored.
        database.insert("streams", null, values);
    }

    /** The favourite keys of a list: stream ids for list "0", stream titles for the others. */
    public ArrayList<String> getFavorites(String listId) {
        ArrayList<String> keys = new ArrayList<>();
        // An unknown listId yields an empty list, never null.
        Cursor cursor = database.rawQuery("SELECT stream_id FROM favoritos WHERE lista_id=?", new String[]{listId});
        while (cursor.moveToNext()) {
            keys.add(cursor.getString(0));
        }
        cursor.close();
        return keys;
    }

    /** Makes the list with this id the only default one; "0" leaves no saved list as default. */
    public void setDefaultList(String listId) {
        // One statement updates every row. With ids 1, 2 and 3 and listId "2", row 2 gets 1 and
        // rows 1 and 3 get 0. The text argument matches the INTEGER column through SQLite's
        // numeric affinity.
        database.execSQL("UPDATE listas SET lista_primaria = CASE WHEN lista_id=? THEN 1 ELSE 0 END",
                new Object[]{listId});
    }

    private String firstString(String sql, String[] args, String none) {
        Cursor cursor = database.rawQuery(sql, args);
        // moveToFirst is false when there are no rows, which gives the fallback; a NULL in the
        // first column returns null, not the fallback.
        String value = cursor.moveToFirst() ? cursor.getString(0) : none;
        cursor.close();
        return value;
    }
}
