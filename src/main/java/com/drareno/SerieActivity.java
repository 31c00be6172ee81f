/*
 * Shows one series passed in as the "serie" extra: its title, an image, and an expandable list of
 * seasons. The seasons list starts empty and is handed to EpisodeAdapter together with the poster
 * and date. A request for "series/<id>" then goes to a SeriesLoader that receives this activity,
 * the progress bar and the list view. The toolbar's up arrow acts as back.
 */
package com.drareno;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ads.AdManager;
import app.adapter.EpisodeAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.drareno.model.Serie;
import com.drareno.util.HttpRequests.AsyncRequest;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import loaders.SeriesLoader;

import app.model.Season;

public class SerieActivity extends AppCompatActivity {

    /**
     * The field is final, so it always names the same list that was given to EpisodeAdapter in
     * onCreate.
     */
    public final List<Season> episodes = new ArrayList<>();
    public Serie serie;
    /**
     * Assigned in onCreate and public, so code that receives this activity can reach the adapter.
     */
    public EpisodeAdapter episodeAdapter;

    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serie);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this shows comes back as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/dash_pixel-7.ttf");
        try {
            // Any failure in this reflective font change, including a null title view, is caught,
            // and the title keeps its default font.
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView titleTextView = (TextView) f.get(toolbar);
            titleTextView.setTypeface(font);
        } catch (Exception e) {
        }
        // Requires a "serie" extra. The title, poster, backdrop and date are all read from it.
        serie = (Serie) getIntent().getParcelableExtra("serie");
        setTitle(serie.title);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.rv);
        ImageView imageView = (ImageView) findViewById(R.id.imageView1);
        // On touchscreen devices the poster is always shown. On other devices the backdrop is loaded
        // unless it is empty, in which case the poster is used too.
        if (AdManager.appContext.getPackageManager().hasSystemFeature("android.hardware.touchscreen")) {
            Picasso.get().load(serie.poster).into(imageView, null);
        } else if (serie.backdrop.isEmpty()) {
            Picasso.get().load(serie.poster).into(imageView, null);
        } else {
            Picasso.get().load(serie.backdrop).into(imageView, null);
        }
        // The adapter is attached to the list before the request below starts.
        listView.setAdapter(episodeAdapter = new EpisodeAdapter(this, episodes, serie.poster, serie.date));
        // The loader receives the list view and progress bar along with this activity.
        new AsyncRequest("series/" + serie.id, new SeriesLoader(this, progressBar, listView)).execute();
        listView.setFocusable(true);
        // Giving the list focus lets it take key input as soon as the screen opens.
        listView.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returning true marks the up press as handled, so super is not called for it.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
        // Reported on every resume, with "Serie - " in front of the title.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Serie - "+serie.title, null);
    }
}
