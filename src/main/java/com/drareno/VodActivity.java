/*
 * Catalogue screen for either movies or series, chosen by the intent's "type" value. It loads an
 * interstitial ad, sets fonts, and puts a movie or series list fragment into place. It records the
 * choice in AdManager.ready, which the search box later reads to decide which adapter's static
 * instance to filter. The options menu adds a Cast button with its own dialog factory and a search
 * box. Up acts as back.
 */
package com.drareno;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;

import app.ads.AdManager;
import app.adapter.MovieAdapter;
import app.adapter.SerieAdapter;
import app.ui.handlers.SerieListFragment;
import app.ui.handlers.MovieListFragment;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import listeners.SharedListeners;

import java.lang.reflect.Field;

import cast.CastDialogFactory;

public class VodActivity extends AppCompatActivity {

    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        // The interstitial request starts as soon as the screen is created, keyed by the ad_port
        // string resource.
        AdManager.loadInterstitial(this, R.string.ad_port);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The support action bar can be null here, so its options are only set when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        ViewPump.Builder calligraphyHelper = ViewPump.builder();
        calligraphyHelper.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Aaargh.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()));
        // This replaces the process-wide ViewPump configuration with Calligraphy's default font.
        ViewPump.init(calligraphyHelper.build());
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/dash_pixel-7.ttf");
        try {
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView titleTextView = (TextView) f.get(toolbar);
            // The private title view is null until a title exists, so the typeface is only applied
            // when it is present.
            if (titleTextView != null) {
                titleTextView.setTypeface(font);
            }
        } catch (Exception e) {
        }
        // A missing "type" defaults to 1, so an intent without extras opens the movie list.
        if (getIntent().getIntExtra("type", 1) == 1) {
            // AdManager.ready also serves as this screen's mode: 2 means movies, and any other
            // value sends search to the series adapter. For example, type 2 sets ready to 3, so
            // queries reach SerieAdapter.instance.
            AdManager.ready = 2;
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, new MovieListFragment()).commit();
            this.setTitle("Peliculas");
        } else {
            AdManager.ready = 3;
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, new SerieListFragment()).commit();
            this.setTitle("Series");
        }
        try {
            // Any exception while getting the shared CastContext is ignored, so the screen opens
            // without Cast.
            CastContext.getSharedInstance(this).getSessionManager();
        } catch (Exception e) {
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);
        try {
            // If setting up the Cast button fails, the error is only logged and the rest of the
            // menu is still built.
            MediaRouteButton mediaRouteButton = (MediaRouteButton)
                    CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item).getActionView();
            mediaRouteButton.setDialogFactory(new CastDialogFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // R.menu.main must contain action_search with a SearchView as its action view, or this
        // cast or the calls after it fail.
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Buscar");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submitting filters the same way as typing. A null static adapter instance is
            // skipped, so a query before the list exists does nothing.
            public boolean onQueryTextSubmit(String newFilter) {
                if (AdManager.ready == 2) {
                    if (MovieAdapter.instance != null) {
                        MovieAdapter.instance.filter(newFilter);
                    }
                } else if (SerieAdapter.instance != null) {
                    SerieAdapter.instance.filter(newFilter);
                }
                return true;
            }

            public boolean onQueryTextChange(String newFilter) {
                // Clearing the box restores the full list, through showAll for movies or
                // resetFilter for series, and collapses the search view. For example, deleting the
                // last letter of "ab" gives "", which takes this branch.
                if (newFilter.equals("")) {
                    if (AdManager.ready == 2) {
                        if (MovieAdapter.instance != null) {
                            MovieAdapter.instance.showAll();
                        }
                    } else if (SerieAdapter.instance != null) {
                        SerieAdapter.instance.resetFilter();
                    }
                    searchView.setIconified(true);
                } else if (AdManager.ready == 2) {
                    if (MovieAdapter.instance != null) {
                        MovieAdapter.instance.filter(newFilter);
                    }
                } else if (SerieAdapter.instance != null) {
                    SerieAdapter.instance.filter(newFilter);
                }
                // Returning true marks the text change as handled.
                return true;
            }
        });
        // The close behaviour is shared through SharedListeners instead of being defined here.
        searchView.setOnCloseListener(SharedListeners.SEARCH_CLOSE);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is treated as back, and returning true stops super from handling it.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
