package app.callback;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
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

/**
 * One object serves four HTTP response handlers and a DbQuery mapper. The type set by each
 * constructor picks the branch, and the three arg fields hold that constructor's arguments in the
 * slots each branch reads back.
 */
public final class ActivityCallback implements DbQuery.Mapper, ResponseCallback {
    // Selects which of the callback bodies below runs
    public final int type;
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    public ActivityCallback(ListsActivity listsActivity, String nombreLista, String urlDatosLista, PlaylistAdapter listAdapter) {
        this.type = 1;
        this.target = listsActivity;
        this.firstArg = nombreLista;
        this.secondArg = urlDatosLista;
        this.thirdArg = listAdapter;
    }

    /**
     * Unlike the others, this constructor puts the guide URL in firstArg and the helper in
     * secondArg. Case 2 reads them back in that arrangement.
     */
    public ActivityCallback(MainActivity mainActivity, DatabaseHelper instance, String urlGuia, String mensajeDirecto) {
        this.type = 2;
        this.target = mainActivity;
        this.secondArg = instance;
        this.firstArg = urlGuia;
        this.thirdArg = mensajeDirecto;
    }

    public ActivityCallback(MovieActivity movieActivity, ImageView moviePoster, JustifyTextView descripcionPelicula, FloatingActionButton botonVer) {
        this.type = 3;
        this.target = movieActivity;
        this.firstArg = moviePoster;
        this.secondArg = descripcionPelicula;
        this.thirdArg = botonVer;
    }

    public ActivityCallback(Player2Activity player2Activity, List compartidos, ListView listaEpg, EpgAdapter epgAdapter) {
        this.type = 4;
        this.target = player2Activity;
        this.firstArg = compartidos;
        this.secondArg = listaEpg;
        this.thirdArg = epgAdapter;
    }

    @Override // com.drareno.util.HttpRequests.AsyncRequest.ResponseCallback
    public void onResponse(Response response) {
        String urlDatosLista;
        String nombreLista;
        String idListaCreada;
        int statusCode;
        String id;
        // Types 1 to 3 match their constructors. Any other type, including 4, falls through to the
        // default branch.
        switch (this.type) {
            case 1:
                ListsActivity listsActivity = (ListsActivity) this.target;
                nombreLista = (String) this.firstArg;
                urlDatosLista = (String) this.secondArg;
                PlaylistAdapter listAdapter = (PlaylistAdapter) this.thirdArg;

                statusCode = response.statusCode;
                if (statusCode == 200) {
                    // The parsed streams are used only for the count shown in the toast.
                    List<Stream> streams = new StreamParser(response.responseBody).parse();
                    DatabaseHelper instance = DatabaseHelper.getInstance(listsActivity);
                    // A list is stored only when its URL is not already saved. A null id marks the
                    // duplicate case.
                    if (instance.findListByUrl(urlDatosLista) != null) {
                        idListaCreada = null;
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("lista_nombre", nombreLista);
                        contentValues.put("lista_url", urlDatosLista);
                        contentValues.put("lista_primaria", (Integer) 0);
                        // The row id returned by insert becomes the id of the in-memory ListM3U.
                        id = String.valueOf(instance.database.insert("listas", null, contentValues));
                        idListaCreada = id;
                    }
                    if (idListaCreada != null) {
                        Toast.makeText(listsActivity, "La lista " + nombreLista + " se guardo (" + streams.size() + " streams)", 1).show();
                        listsActivity.lists.add(new ListM3U(idListaCreada, nombreLista, urlDatosLista, false));
                    } else {
                        Toast.makeText(listsActivity, "La lista " + nombreLista + " ya existe", 1).show();
                    }
                    // The adapter is refreshed for both new and duplicate lists, but not on an
                    // HTTP error.
                    listAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(listsActivity, "La lista " + nombreLista + " no se pudo cargar (Error HTTP: " + statusCode + ")", 1).show();
                }
                return;
            case 2:
                MainActivity mainActivity = (MainActivity) this.target;
                DatabaseHelper instance2 = (DatabaseHelper) this.secondArg;
                nombreLista = (String) this.firstArg;
                String textoMensaje = (String) this.thirdArg;
                // The timestamp is written before parsing, so it advances even when the body fails
                // to parse.
                AdManager.prefs.edit().putLong("epg_time", System.currentTimeMillis()).apply();
                // All stream rows are cleared first. On a parse error, the rows inserted before it
                // are kept and the rest are skipped.
                instance2.database.delete("streams", null, null);
                try {
                    JSONArray arrayCanales = new JSONArray(response.responseBody);
                    for (int i = 0; i < arrayCanales.length(); i++) {
                        JSONObject objetoCanal = arrayCanales.getJSONObject(i);
                        JSONArray nombresCanal = objetoCanal.getJSONArray("nombres");
                        String programa = objetoCanal.getString("programa");
                        // With a single name, an empty string is stored as the second name. Names
                        // past the second are ignored. Names are stored lowercased.
                        if (nombresCanal.length() == 1) {
                            instance2.insertChannelProgram(nombresCanal.getString(0).toLowerCase(), "", programa);
                        } else {
                            instance2.insertChannelProgram(nombresCanal.getString(0).toLowerCase(), nombresCanal.getString(1).toLowerCase(), programa);
                        }
                    }
                } catch (Exception ignored) {

                }
                // The follow-up request to the URL in firstArg always runs, whether or not the
                // guide parsed.
                AsyncRequest asyncRequest = new AsyncRequest(nombreLista, new DispatchCallback(mainActivity, textoMensaje), "", 0);
                asyncRequest.execute();
                return;
            case 3:
                MovieActivity movieActivity = (MovieActivity) this.target;
                ImageView imageView = (ImageView) this.firstArg;
                TextView textView = (JustifyTextView) this.secondArg;
                FloatingActionButton button = (FloatingActionButton) this.thirdArg;
                try {
                    JSONObject json = new JSONObject(response.responseBody);

                    JSONArray infoList = json.getJSONArray("info");
                    JSONArray urlList = json.getJSONArray("urls");

                    // In the info array, index 0 is the poster URL and index 1 is the title.
                    String urlPoster = infoList.getString(0);
                    String titulo = infoList.getString(1);
                    movieActivity.movie.title = titulo;

                    // An empty poster URL skips loading, and the image view is left as it is.
                    if (!urlPoster.isEmpty()) {
                        Picasso.get()
                                .load(urlPoster)
                                .into(imageView, null);
                    }

                    textView.setText(titulo);
                    List<Enlace> listaEnlaces = new ArrayList<>();

                    for (int j = 0; j < urlList.length(); j++) {
                        JSONArray enlaceJson = urlList.getJSONArray(j);
                        // Each link entry is an array of three strings, passed to Enlace in order.
                        listaEnlaces.add(new Enlace(enlaceJson.getString(0), enlaceJson.getString(1), enlaceJson.getString(2)));
                    }

                    // The button is wired only after every link has parsed. On a JSON error, any
                    // previous listener stays.
                    button.setOnClickListener(new MovieOpenClickListener(movieActivity, listaEnlaces));
                } catch (JSONException e4) {
                    e4.printStackTrace();
                }
                return;
            default:
                Player2Activity player2Activity = (Player2Activity) this.target;
                List list = (List) this.firstArg;
                ListView listView = (ListView) this.secondArg;
                EpgAdapter adapter = (EpgAdapter) this.thirdArg;

                statusCode = response.statusCode;
                if (statusCode != 200) {
                    // 8 is View.GONE and 0 is View.VISIBLE. Child 0 is shown when there is nothing
                    // to list.
                    player2Activity.statusViews.getChildAt(1).setVisibility(8);
                    player2Activity.statusViews.getChildAt(0).setVisibility(0);
                } else {
                    // The raw body is kept before parsing, even if parsing later fails.
                    player2Activity.epgText = response.responseBody;

                    try {
                        JSONArray arrayMensajes = new JSONArray(response.responseBody);

                        for (int j = 0; j < arrayMensajes.length(); ++j) {
                            JSONArray array = arrayMensajes.getJSONArray(j);
                            // Entries are appended to the shared list, which is not cleared here.
                            // Each entry is a pair of strings.
                            list.add(new EpgEntry(array.getString(0), array.getString(1)));
                        }

                        player2Activity.statusViews.getChildAt(1).setVisibility(8);
                        if (list.size() == 0) {
                            player2Activity.statusViews.getChildAt(0).setVisibility(0);
                        } else {
                            listView.setVisibility(0);
                        }

                        adapter.notifyDataSetChanged();
                    } catch (JSONException upd) {
                        player2Activity.statusViews.getChildAt(1).setVisibility(8);
                        player2Activity.statusViews.getChildAt(0).setVisibility(0);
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
     * Runs the SQL held in firstArg against the given database and collects its rows with a
     * RowCollector built from target, secondArg and thirdArg.
     */
    @Override
    public Object apply(Object obj) {
        DbQuery dbQuery = (DbQuery) this.target;
        String str = (String) this.firstArg;
        Map map = (Map) this.secondArg;
        QueryResult.Callback callback = (QueryResult.Callback) this.thirdArg;
        SQLiteDatabase db = (SQLiteDatabase) obj;
        // The empty argument array means the SQL must have no "?" placeholders.
        return (QueryResult) DbQuery.collect(db.rawQuery(str, new String[0]), new RowCollector(dbQuery, map, callback));
    }
}
