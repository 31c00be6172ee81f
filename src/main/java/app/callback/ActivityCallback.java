/*
 * Wraps five callbacks in one class, chosen by the type code set in each constructor. Four
 * constructors store an activity and three values for HTTP responses (types 1 to 4), and one
 * stores a DbQuery for row mapping (type 0). The stored values are kept as Object fields and cast
 * back in each branch of onResponse or in apply, so a branch works only with the constructor that
 * set its type. The type 2 branch starts a further AsyncRequest, which chains a second download
 * after the first.
 */
package app.callback;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.drareno.ListsActivity;
import com.drareno.MainActivity;
import com.drareno.MovieActivity;
import com.drareno.Player2Activity;
import com.drareno.model.Enlace;
import com.drareno.model.ListM3U;
import com.drareno.model.Stream;
import com.drareno.util.HttpRequests.AsyncRequest;
import com.drareno.util.HttpRequests.AsyncRequest.Response;
import com.drareno.util.HttpRequests.AsyncRequest.ResponseCallback;
import com.drareno.widget.JustifyTextView;

import app.ads.AdManager;
import app.adapter.EpgAdapter;
import app.adapter.PlaylistAdapter;
import callbacks.DispatchCallback;
import database.DatabaseHelper;
import app.model.EpgEntry;
import app.ui.handlers.MovieOpenClickListener;
import parser.StreamParser;
import result.QueryResult;
import rows.RowCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityCallback implements DbQuery.Mapper, ResponseCallback {
    // Selects which of the callback bodies below runs
    public final int type;
    /**
     * The activity or DbQuery that the selected branch acts on; each branch casts it to the class
     * its own constructor stored.
     */
    public final Object target;
    /**
     * The meaning of firstArg, secondArg and thirdArg depends on type; each branch casts them back
     * in the order its constructor assigned them.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * Type 1: save a downloaded playlist under a name and URL and refresh the lists screen.
     */
    public ActivityCallback(ListsActivity listsActivity, String nombreLista, String urlDatosLista, PlaylistAdapter listAdapter) {
        this.type = 1;
        this.target = listsActivity;
        this.firstArg = nombreLista;
        this.secondArg = urlDatosLista;
        this.thirdArg = listAdapter;
    }

    /**
     * Unlike the others, this constructor puts the list URL in firstArg and the helper in
     * secondArg. Case 2 reads them back in that arrangement.
     */
    public ActivityCallback(MainActivity mainActivity, DatabaseHelper instance, String urlLista, String idLista) {
        this.type = 2;
        this.target = mainActivity;
        this.secondArg = instance;
        this.firstArg = urlLista;
        this.thirdArg = idLista;
    }

    /**
     * Type 3: fill in a movie screen's poster, text and play button from a JSON reply.
     */
    public ActivityCallback(MovieActivity movieActivity, ImageView moviePoster, JustifyTextView descripcionPelicula, FloatingActionButton botonVer) {
        this.type = 3;
        this.target = movieActivity;
        this.firstArg = moviePoster;
        this.secondArg = descripcionPelicula;
        this.thirdArg = botonVer;
    }

    /**
     * Type 4: fill a list of programme entries for a player screen, shown through the given
     * adapter.
     */
    public ActivityCallback(Player2Activity player2Activity, List compartidos, ListView listaEpg, EpgAdapter epgAdapter) {
        this.type = 4;
        this.target = player2Activity;
        this.firstArg = compartidos;
        this.secondArg = listaEpg;
        this.thirdArg = epgAdapter;
    }

    /**
     * Runs the branch for this.type. Type 0 is not listed as a case, so it falls to default.
     */
    @Override // com.drareno.util.HttpRequests.AsyncRequest.ResponseCallback
    public void onResponse(Response response) {
        String urlDatosLista;
        String nombreLista;
        String idListaCreada;
        int statusCode;
        switch (this.type) {
            case 1:
                ListsActivity listsActivity = (ListsActivity) this.target;
                nombreLista = (String) this.firstArg;
                urlDatosLista = (String) this.secondArg;
                PlaylistAdapter listAdapter = (PlaylistAdapter) this.thirdArg;

                statusCode = response.statusCode;
                // Any status other than 200 only shows a toast with the code, for example "(Error
                // HTTP: 404)", and neither saves anything nor touches the adapter.
                if (statusCode == 200) {
                    // The parsed streams are used here only for the count shown in the toast.
                    List<Stream> streams = new StreamParser(response.responseBody).parse();
                    DatabaseHelper instance = DatabaseHelper.getInstance(listsActivity);
                    // A URL already stored counts as a duplicate: nothing is inserted,
                    // idListaCreada stays null and the "ya existe" toast is shown.
                    if (instance.findListByUrl(urlDatosLista) != null) {
                        idListaCreada = null;
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("lista_nombre", nombreLista);
                        contentValues.put("lista_url", urlDatosLista);
                        contentValues.put("lista_primaria", (Integer) 0);
                        // The new row id from insert, as a string, becomes the id of the ListM3U
                        // added to the in-memory list.
                        idListaCreada = String.valueOf(instance.database.insert("listas", null, contentValues));
                    }
                    if (idListaCreada != null) {
                        Toast.makeText(listsActivity, "La lista " + nombreLista + " se guardo (" + streams.size() + " streams)", Toast.LENGTH_LONG).show();
                        listsActivity.lists.add(new ListM3U(idListaCreada, nombreLista, urlDatosLista, false));
                    } else {
                        Toast.makeText(listsActivity, "La lista " + nombreLista + " ya existe", Toast.LENGTH_LONG).show();
                    }
                    // Runs on every 200 reply, whether or not a list was added.
                    listAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(listsActivity, "La lista " + nombreLista + " no se pudo cargar (Error HTTP: " + statusCode + ")", Toast.LENGTH_LONG).show();
                }
                return;
            case 2:
                MainActivity mainActivity = (MainActivity) this.target;
                DatabaseHelper dbHelper = (DatabaseHelper) this.secondArg;
                String urlLista = (String) this.firstArg;
                String idLista = (String) this.thirdArg;
                // Records the time of this fetch in shared preferences under "epg_time".
                AdManager.prefs.edit().putLong("epg_time", System.currentTimeMillis()).apply();
                // Every row of "streams" is removed before parsing, so if the JSON fails partway,
                // only the rows inserted before the failure remain.
                dbHelper.database.delete("streams", null, null);
                try {
                    JSONArray arrayCanales = new JSONArray(response.responseBody);
                    for (int i = 0; i < arrayCanales.length(); i++) {
                        JSONObject objetoCanal = arrayCanales.getJSONObject(i);
                        JSONArray nombresCanal = objetoCanal.getJSONArray("nombres");
                        String programa = objetoCanal.getString("programa");
                        // A channel with one name stores "" as its second name. With more than
                        // one, only the first two are used, and both are lowercased.
                        if (nombresCanal.length() == 1) {
                            dbHelper.insertChannelProgram(nombresCanal.getString(0).toLowerCase(), "", programa);
                        } else {
                            dbHelper.insertChannelProgram(nombresCanal.getString(0).toLowerCase(), nombresCanal.getString(1).toLowerCase(), programa);
                        }
                    }
                } catch (Exception ignored) {

                }
                // The list download starts only after the channel data has been handled, including
                // when parsing failed and the exception was ignored.
                AsyncRequest asyncRequest = new AsyncRequest(urlLista, new DispatchCallback(mainActivity, idLista), "", 0);
                asyncRequest.execute();
                return;
            case 3:
                MovieActivity movieActivity = (MovieActivity) this.target;
                ImageView imageView = (ImageView) this.firstArg;
                TextView textView = (JustifyTextView) this.secondArg;
                FloatingActionButton button = (FloatingActionButton) this.thirdArg;
                try {
                    JSONObject json = new JSONObject(response.responseBody);

                    // Expects an object with "info" holding at least [posterUrl, title] and "urls"
                    // holding arrays of at least three strings each.
                    JSONArray infoList = json.getJSONArray("info");
                    JSONArray urlList = json.getJSONArray("urls");

                    String urlPoster = infoList.getString(0);
                    String titulo = infoList.getString(1);
                    movieActivity.movie.title = titulo;

                    // An empty poster URL skips loading, so the image view keeps whatever it
                    // showed before.
                    if (!urlPoster.isEmpty()) {
                        Picasso.get()
                                .load(urlPoster)
                                .into(imageView, null);
                    }

                    textView.setText(titulo);
                    List<Enlace> listaEnlaces = new ArrayList<>();

                    // Each inner array's three strings become one Enlace, in order.
                    for (int j = 0; j < urlList.length(); j++) {
                        JSONArray enlaceJson = urlList.getJSONArray(j);
                        listaEnlaces.add(new Enlace(enlaceJson.getString(0), enlaceJson.getString(1), enlaceJson.getString(2)));
                    }

                    // The button gets its listener only after every link parsed. On a
                    // JSONException it is never set here, although the title may already be shown.
                    button.setOnClickListener(new MovieOpenClickListener(movieActivity, listaEnlaces));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            // Handles type 4 and any other type value.
            default:
                Player2Activity player2Activity = (Player2Activity) this.target;
                List list = (List) this.firstArg;
                ListView listView = (ListView) this.secondArg;
                EpgAdapter adapter = (EpgAdapter) this.thirdArg;

                statusCode = response.statusCode;
                if (statusCode != 200) {
                    // Child 0 is shown when there is nothing to list.
                    player2Activity.statusViews.getChildAt(1).setVisibility(View.GONE);
                    player2Activity.statusViews.getChildAt(0).setVisibility(View.VISIBLE);
                } else {
                    // The raw reply is kept on the activity before parsing, even if parsing then
                    // fails.
                    player2Activity.epgText = response.responseBody;

                    try {
                        JSONArray arrayMensajes = new JSONArray(response.responseBody);

                        // Entries are appended to the shared list without clearing it first. Each
                        // inner array gives two strings, for example ["20:00","News"] becomes one
                        // EpgEntry.
                        for (int j = 0; j < arrayMensajes.length(); ++j) {
                            JSONArray array = arrayMensajes.getJSONArray(j);
                            list.add(new EpgEntry(array.getString(0), array.getString(1)));
                        }

                        player2Activity.statusViews.getChildAt(1).setVisibility(View.GONE);
                        // An empty array shows child 0 and leaves the list view as it was. One or
                        // more entries make the list view visible.
                        if (list.size() == 0) {
                            player2Activity.statusViews.getChildAt(0).setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                        }

                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        player2Activity.statusViews.getChildAt(1).setVisibility(View.GONE);
                        player2Activity.statusViews.getChildAt(0).setVisibility(View.VISIBLE);
                    }
                }
        }
    }

    /**
     * A DbQuery mapper: the query in target, its SQL, the map its rows go to and the callback.
     */
    public ActivityCallback(DbQuery dbQuery, String sql, Map rows, QueryResult.Callback callback) {
        this.type = 0;
        this.target = dbQuery;
        this.firstArg = sql;
        this.secondArg = rows;
        this.thirdArg = callback;
    }

    /**
     * Runs the stored SQL on the given database and returns what DbQuery.collect builds from the
     * cursor.
     */
    @Override
    public Object apply(Object obj) {
        DbQuery dbQuery = (DbQuery) this.target;
        String str = (String) this.firstArg;
        Map map = (Map) this.secondArg;
        QueryResult.Callback callback = (QueryResult.Callback) this.thirdArg;
        SQLiteDatabase db = (SQLiteDatabase) obj;
        // The query gets an empty argument array, so the SQL must have no '?' placeholders. Rows
        // go through a RowCollector that holds the DbQuery, the map and the callback.
        return (QueryResult) DbQuery.collect(db.rawQuery(str, new String[0]), new RowCollector(dbQuery, map, callback));
    }
}
