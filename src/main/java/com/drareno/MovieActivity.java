/*
 * Shows the details of a movie passed in as the "movie" extra. It sets the toolbar font, shows the
 * title and loads the backdrop image. It then starts two requests: one for the movie's TMDB
 * images, handled by RewardResponseCallback, and one for "movies/<id>", whose ActivityCallback
 * receives the image view, the text view and the floating button. The screen name is reported to
 * Firebase Analytics both on creation and on every resume.
 */
package com.drareno;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ads.AdManager;
import app.callback.ActivityCallback;
import app.callback.RewardResponseCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.drareno.model.Movie;
import com.drareno.util.HttpRequests.AsyncRequest;
import com.drareno.widget.JustifyTextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Field;

public class MovieActivity extends AppCompatActivity  {
    public Movie movie;

    public static void start(Context context, Movie movie) {
        Intent intent = new Intent(context, MovieActivity.class);
        intent.putExtra("movie", movie);
        context.startActivity(intent);
    }

    /**
     * Wrapping the base context here, before any view is inflated, lets the ViewPump interceptors
     * act on this activity's views.
     */
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations. It is only
            // set on KitKat and later.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_movie);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/dash_pixel-7.ttf");
        try {
            // Reflection reads the Toolbar's private mTitleTextView. A missing field, or a null
            // view before any title is set, throws inside the try, and the title then keeps its
            // default font.
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView titleTextView = (TextView) f.get(toolbar);
            titleTextView.setTypeface(font);
        } catch (Exception e) {
        }
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.requestFocus();

        // The code below dereferences movie, so this activity needs the extra that start() always
        // supplies.
        if (getIntent().hasExtra("movie"))
            movie = getIntent().getParcelableExtra("movie");
        setTitle(movie.title);
        final ImageView imageView = (ImageView) findViewById(R.id.backdrop);
        // Passing a null callback means nothing is told when the image finishes loading or fails.
        Picasso.get().load(movie.image).into(imageView, null);
        final JustifyTextView textView1 = (JustifyTextView) findViewById(R.id.textView1);
        // The TMDB address is built from the movie's tmdbId and the key held in AdManager. Each of
        // the two requests is handled only by its own callback.
        new AsyncRequest("https://api.themoviedb.org/3/movie/" + movie.tmdbId + "/images?api_key=" + AdManager.tmdbApiKey, new RewardResponseCallback(this)).execute();
        new AsyncRequest("movies/" + movie.id, new ActivityCallback(this, imageView, textView1, fab)).execute();
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, movie.title, null);
    }

    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch the screen is reported
        // twice, and the prefixed name is reported last.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Pelicula: "+movie.title, null);
    }
}
