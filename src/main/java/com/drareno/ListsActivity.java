/*
 * Shows the saved playlists and lets the user add one by URL. The add dialog relaunches this
 * activity with url and title extras. onCreate loads rows from the listas table into the adapter.
 * It then either hands off to MainActivity when the URL is already in the urls preference set, or
 * fetches the URL in the background. When the ready flag is set, it also puts a built-in entry at
 * the top. The public lists field is the list passed to the adapter.
 */
package com.drareno;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.drareno.model.ListM3U;
import com.drareno.util.HttpRequests;

import app.ads.AdManager;
import app.adapter.PlaylistAdapter;
import app.callback.ActivityCallback;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import database.DatabaseHelper;

public class ListsActivity extends AppCompatActivity {
  public ArrayList<ListM3U> lists;

  @Override
  public void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  /**
   * url must not be null, and a non-empty one pre-fills the URL field. Saving with a blank URL
   * shows the textView1 hint. Otherwise a new ListsActivity is started, kept out of recents and
   * carrying the trimmed url and title, and the dialog is dismissed.
   */
  public static void showNewListDialog(final Context context, String url) {
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.list_new, null);
    if (!url.isEmpty()) {
      ((EditText)view.findViewById(R.id.editText1)).setText(url);
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppDialog)
        .setPositiveButton(context.getString(R.string.new_list_dialog_button), null)
        .setView(view)
        .setTitle(context.getString(R.string.new_list_dialog_title));
    final AlertDialog dialog = builder.create();

    // getButton only returns the button once the dialog is shown, which is why the handler is
    // attached in the show listener.
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        // Own click listener so the dialog stays open when the URL is empty
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Both fields are trimmed, so a URL of only spaces counts as empty; a blank title is
            // allowed, and onCreate falls back to the URL.
            String url = ((EditText)view.findViewById(R.id.editText1)).getText().toString().trim();
            String title = ((EditText)view.findViewById(R.id.editText2)).getText().toString().trim();
            if (url.equals("")) {
              view.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
            } else {
              Intent intent = new Intent(context, ListsActivity.class);
              intent.putExtra("url", url);
              intent.putExtra("title", title);
              intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
              context.startActivity(intent);
              dialog.dismiss();
            }
          }
        });
      }
    });

    dialog.show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lists);
    // Find the toolbar view inside the activity layout
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/dash_pixel-7.ttf");
    try {
      // The toolbar title view is private, so reflection reaches it to set the pixel font; any
      // failure, including a null view, is swallowed and the default font stays.
      Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
      titleField.setAccessible(true);
      TextView barTitleView = (TextView) titleField.get(toolbar);
      barTitleView.setTypeface(myfont);
    } catch (Exception ignored) {
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    //Calligraphy
    ViewPump.Builder config = ViewPump.builder();
    config.addInterceptor(
        new CalligraphyInterceptor(
            new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Aaargh.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        ));
    // Installs the same Calligraphy setup the application class already installs at start.
    ViewPump.init(config.build());

    RecyclerView rv = (RecyclerView)findViewById(R.id.rv);
    rv.setHasFixedSize(true);
    rv.setLayoutManager(new LinearLayoutManager(this));

    DatabaseHelper db = DatabaseHelper.getInstance(this);
    ArrayList<ListM3U> loaded = new ArrayList<>();
    // Each row becomes a ListM3U whose selected flag is true only when lista_primaria reads "1";
    // an empty table leaves the list empty because moveToFirst fails.
    Cursor cursor = db.database.rawQuery("SELECT lista_id, lista_nombre, lista_url, lista_primaria FROM listas ", null);
    if (cursor.moveToFirst()) {
      do {
        loaded.add(new ListM3U(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3).equals("1")));
      } while (cursor.moveToNext());
    }
    cursor.close();
    lists = loaded;
    // The adapter is built on lists before the optional built-in entry is inserted, hence the
    // notifyDataSetChanged after that insert.
    final PlaylistAdapter adapter = new PlaylistAdapter(lists, this);
    rv.setAdapter(adapter);

    if (getIntent().hasExtra("url")) {
      String url = getIntent().getStringExtra("url").trim();
      if (!url.startsWith("http")) url = "http://" + url;
      String title = getIntent().getStringExtra("title");
      if (title.isEmpty()) title = url;

      if (AdManager.prefs.contains("urls")) {
        Set<String> urls = AdManager.prefs.getStringSet("urls", new HashSet<String>());
        for (String auxUrl : urls) {
          if (url.equals(auxUrl) || url.toLowerCase().replace("http://", "").equals(auxUrl)) {
            AdManager.prefs.edit().putBoolean("ready", true).apply();
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
          }
        }
      }

      // Only this path fetches, and it runs asynchronously, so onCreate finishes the screen before
      // any result arrives.
      new HttpRequests.AsyncRequest(url, new ActivityCallback(this, title, url, adapter)).execute();
    }

    // With the ready flag, an entry with id "0" and the URL from preference "u" (" / " if unset)
    // goes first, selected only when no loaded list is selected.
    boolean active = false;
    for (ListM3U list : lists) {
      if (list.selected) {
        active = true;
        break;
      }
    }
    if (AdManager.prefs.getBoolean("ready", false)) {
      lists.add(
          0,
          new ListM3U(
              "0",
              "TV Ultimate",
              AdManager.prefs.getString("u", " / "),
              !active
          )
      );
    }
    adapter.notifyDataSetChanged();

    rv.setFocusable(true);
    rv.requestFocus();

    // Either case prompts for a default list: stored lists exist with no default and the ready
    // flag off, or the caller passed noPredeterminada; both toasts can show.
    if (db.getListCount() > 0 && db.getDefaultListId().equals("") && !AdManager.prefs.getBoolean("ready", false))
      Toast.makeText(ListsActivity.this, "Necesitas elegir una lista por defecto", Toast.LENGTH_LONG).show();

    if (getIntent().getBooleanExtra("noPredeterminada", false))
      Toast.makeText(ListsActivity.this, "Necesitas elegir una lista por defecto", Toast.LENGTH_LONG).show();

    FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showNewListDialog(ListsActivity.this, "");
      }
    });

    // Obtain the FirebaseAnalytics instance.
    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    mFirebaseAnalytics.setCurrentScreen(this, "Listas", null /* class override */);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow enabled in onCreate acts like the back key.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
