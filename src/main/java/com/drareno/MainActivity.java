/*
 * Runs the main screen. At start it prepares TLS, the ad manager and a startup API request, then
 * builds the toolbar, navigation drawer and tabbed pager. Content then comes from the passed or
 * default playlist, or, when there is neither but the ready flag is set, from the tv endpoint.
 * Notification extras msg_1 to msg_4 can open a VOD screen or show a message dialog. The search
 * box filters whichever adapter AdManager.ready selects: 1 streams, 2 movies, 3 series.
 * sessionManager is shared by onCreate, onResume and onPause, with the cast listener attached on
 * resume and detached on pause.
 */
package com.drareno;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.drareno.util.HttpRequests;

import app.ads.AdManager;
import app.adapter.MovieAdapter;
import app.adapter.SerieAdapter;
import app.adapter.StreamAdapter;
import app.adapter.TabPagerAdapter;
import app.callback.ActivityCallback;
import cast.CastDialogFactory;
import cast.CastSessionListener;
import app.ui.handlers.ApiResponseCallback;
import app.ui.handlers.DialogClickListener;
import app.ui.handlers.DialogDismissListener;
import app.ui.handlers.DownloadClickListener;
import app.ui.handlers.MarketClickListener;
import app.ui.handlers.MenuTypefaceLayoutListener;
import app.ui.handlers.UrlClickListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.net.ssl.SSLContext;

import callbacks.DispatchCallback;

import database.DatabaseHelper;

import security.ProviderUpdater;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

  /**
   * Public fields assigned in onCreate; they are null before it runs.
   */
  public ViewPager viewPager;
  public TabPagerAdapter pagerAdapter;
  public ProgressBar progressBar;

  public TabLayout tabs;

  /**
   * Obtained in onCreate or, if that failed, in onResume; null until one of them succeeds.
   */
  public SessionManager sessionManager;
  public CastSessionListener castSessionListener;

  /**
   * Copied from the ready preference in onCreate; when false, the first three drawer items are
   * hidden and search submits do nothing.
   */
  public boolean hasLists = false;
  /**
   * Picks the tab that search jumps to when the pager is off tab 0: tab 1 if true, tab 0
   * otherwise; it defaults to false.
   */
  public boolean showSearchOnFirstTab = false;

  /**
   * menu2 and menu3 open VodActivity with type 1 or 2, menu4 the playlists, menu5 settings, menu6
   * an external page, menu7 the privacy request and menu8 an invite link. Every id, including
   * unknown ones, closes the drawer and counts as handled.
   */
  @Override
  public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    // Handle navigation view item clicks here.
    int id = item.getItemId();
    Intent i = null;
    if (id == R.id.menu2) {
      i = new Intent(this, VodActivity.class);
      i.putExtra("type", 1);
      startActivity(i);
    } else if (id == R.id.menu3) {
      i = new Intent(this, VodActivity.class);
      i.putExtra("type", 2);
      startActivity(i);
    } else if (id == R.id.menu4) {
      i = new Intent(this, ListsActivity.class);
      startActivity(i);
    } else if (id == R.id.menu5) {
      i = new Intent(this, SettingsActivity.class);
      startActivity(i);
    } else if (id == R.id.menu6) {
      // getPackageInfo throws when the app package is not installed, and startActivity throws when
      // nothing handles the app URI; either way the catch opens the web page instead.
      try {
        // Open the page in the Facebook app when it is installed
        getPackageManager().getPackageInfo("com.facebook.katana", 0);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001")));
      } catch (Exception e) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.page")));
      }
      // Obtain the FirebaseAnalytics instance.
      FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
      // The select-content event in category Botones is logged whichever page was opened.
      Bundle bundle = new Bundle();
      bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Facebook");
      bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Botones");
      mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    } else if (id == R.id.menu7) {
      acceptPrivacy();
    } else if (id == R.id.menu8) {
      // A device with no app for the link throws, and this is logged rather than crashing.
      try {
        i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/joinchat/EXAMPLEINVITE"));
        startActivity(i);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    drawer.closeDrawer(GravityCompat.START);
    return true;
  }

  @Override
  public void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  /**
   * The notice appears only until acceptPrivacy stores privacy_ok; its one button hands code 1 to
   * DialogClickListener.
   */
  public final void showPrivacyDialog() {
    if (!AdManager.prefs.getBoolean("privacy_ok", false))
    new AlertDialog.Builder(this, R.style.AppDialog)
        .setTitle("Política de Privacidad")
        .setMessage("Nuesta política de privacidad fue actualizada. Esta siempre está disponible en el menu \"Privacidad\" y en nuestro sitio web.")
        .setPositiveButton("Revisar", new DialogClickListener(this, 1)).create().show();
  }

  public final void acceptPrivacy() {
    // privacy_ok is stored before the request, so the notice stops even if the request fails; the
    // long toast is handed to DispatchCallback with this activity.
    AdManager.prefs.edit().putBoolean("privacy_ok", true).apply();
    Toast it = Toast.makeText(this, "Espere...", Toast.LENGTH_LONG);
    it.show();
    new HttpRequests.AsyncRequest("http://app.player.example/privacy.php?app", new DispatchCallback(this, it), "", 0).execute();
  }

  /**
   * It cannot be cancelled, so back or an outside tap leaves it open. Ir Ahora hands url to
   * MarketClickListener, and Después passes code 2 to DialogClickListener.
   */
  public final void showUpdateDialog(final String url) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppDialog);
    alertDialogBuilder.setCancelable(false);
    alertDialogBuilder.setMessage("Hay una actualización, ve a la Play Store para descargarla.")
        .setCancelable(false)
        .setPositiveButton("Ir Ahora",new MarketClickListener(this, url))
        .setNegativeButton("Después", new DialogClickListener(this, 2));
    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }

  /**
   * Like showUpdateDialog but with the default dialog theme; forzado and url only pass through to
   * DownloadClickListener, and Después passes code 0.
   */
  public final void showForceUpdateDialog(final int forzado, final String url) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    alertDialogBuilder.setCancelable(false);
    alertDialogBuilder.setMessage("Necesita actualizar la aplicación para seguir usándola")
        .setCancelable(false)
        .setPositiveButton("Ok",new DownloadClickListener(this, forzado, url))
        .setNegativeButton("Después", new DialogClickListener(this, 0));
    AlertDialog alertDialog = alertDialogBuilder.create();
    alertDialog.show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only defers to super, which forwards results to fragments.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    // Back first closes an open drawer and leaves the screen only when the drawer is already
    // closed.
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Without the super call nothing is written to outState, so neither view nor fragment state is
   * kept and a recreated activity rebuilds everything in onCreate.
   */
  @SuppressLint("MissingSuperCall")
  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Make sure TLS 1.2 is available for the network requests
    try {
      // The provider update runs before the TLS context is built; a failure in either is only
      // logged and start-up goes on.
      ProviderUpdater.install(getApplicationContext());
      SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
      sslContext.init(null, null, null);
      sslContext.createSSLEngine();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // AdManager is set up at most once per process, guarded by its static flag, and this runs
    // before the AdManager.prefs reads below.
    if (!AdManager.initialized) AdManager.init(getApplicationContext());

    // The startup request is sent before setContentView; its ApiResponseCallback gets code 1,
    // while the tv request below uses 0.
    new HttpRequests.AsyncRequest("app/s2/3", new ApiResponseCallback(this, 1), "", 0).execute();

    setContentView(R.layout.activity_main);

    // Find the toolbar view inside the activity layout
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/dash_pixel-7.ttf");
    try {
      // Reflection reaches the toolbar's private title view to set the pixel font; exceptions are
      // logged and the default font stays.
      Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
      titleField.setAccessible(true);
      TextView barTitleView = (TextView) titleField.get(toolbar);
      if (barTitleView == null) return;
      barTitleView.setTypeface(myfont);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // hasLists holds the ready flag for the rest of onCreate and for the search listener.
    hasLists = AdManager.prefs.getBoolean("ready", false);

    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
        this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    toggle.syncState();

    final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);
    // Moving focus into the drawer when it opens lets keys move through its items.
    drawer.addDrawerListener(
        new DrawerLayout.SimpleDrawerListener() {
          @Override
          public void onDrawerOpened(View drawerView) {
            navigationView.requestFocus();
          }
        }
    );

    viewPager = (ViewPager) findViewById(R.id.viewpager);
    tabs = (TabLayout) findViewById(R.id.tabs);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);

    // Set up the ViewPager with the sections adapter.
    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);

    String listId = "";
    // A list id from the list extra takes precedence over the stored default.
    if (getIntent() != null && getIntent().getExtras() != null)
      listId = getIntent().getExtras().getString("list", "");
    DatabaseHelper db = DatabaseHelper.getInstance(this);
    if (db.getDefaultListId().equals("") && listId.isEmpty()) {
      if (hasLists) {
        HashMap headers = new HashMap<>(Collections.singletonMap("v", "3_3.0"));

        HttpRequests.AsyncRequest request = new HttpRequests.AsyncRequest("tv", new ApiResponseCallback(this, 0), "", 0);
        request.headers = headers;
        request.execute();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "TV - Todos");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
      }
    } else {
      // With no id passed, the stored default is used and its name becomes the title; a single
      // playlist is shown, so the tabs are hidden.
      if (listId.isEmpty()) listId = DatabaseHelper.getInstance(this).getDefaultListId();
      String title = db.getListName(listId);
      // An unset epg_time reads 0, so the age equals the current time and the EPG is reloaded; a
      // load stored 200,000 ms ago is under 300,000 and goes straight to the list.
      long lastTime = AdManager.prefs.getLong("epg_time", 0);
      tabs.setVisibility(View.GONE);
      // Reload the EPG when the last load is older than five minutes
      if ((System.currentTimeMillis() - lastTime) > 1000 * 300)
        new HttpRequests.AsyncRequest("lista_epg", new ActivityCallback(this, db, listId, title), "", 0).execute();
      else new HttpRequests.AsyncRequest(listId, new DispatchCallback(this, title), "", 0).execute();
    }
    // Linking the tabs after the pager adapter is set gives one tab per page that the adapter
    // reports.
    tabs.setupWithViewPager(viewPager);

    final ArrayList<View> views = new ArrayList<>(4);
    final Menu m = navigationView.getMenu();
    ViewTreeObserver vto = navigationView.getViewTreeObserver();
    // The listener runs on each global layout of the drawer. It receives the menu, the drawer
    // view, this empty list sized for four views and the pixel font.
    vto.addOnGlobalLayoutListener(new MenuTypefaceLayoutListener(this, m, navigationView, views, myfont));

    if (getSupportActionBar() != null) getSupportActionBar().setTitle(getString(R.string.app_name));

    MobileAds.initialize(this);

    // Without lists, the first three drawer entries are hidden, including both VodActivity
    // entries.
    if (!hasLists) {
      Menu menu = navigationView.getMenu();
      menu.findItem(R.id.menu1).setVisible(false);
      menu.findItem(R.id.menu2).setVisible(false);
      menu.findItem(R.id.menu3).setVisible(false);
    }

    boolean fromNotification = false;
    Bundle extras = getIntent().getExtras();
    // Only the first of msg_1 to msg_4 found is handled, and each sets AdManager.counter to its
    // own number for the analytics event below.
    if (extras != null) {
      if (extras.containsKey("msg_1")) {
        AdManager.counter = 1;
        fromNotification = true;
      } else if (extras.containsKey("msg_2")) {
        AdManager.counter = 2;
        fromNotification = true;
        // msg_2 and msg_3 open VodActivity with type 1 or 2 and pass the message on, but only when
        // lists are ready; the counter and event are recorded either way.
        if (hasLists) {
          Intent intent = new Intent(MainActivity.this, VodActivity.class);
          intent.putExtra("type", 1);
          intent.putExtra("msg_2", extras.getString("msg_2"));
          startActivity(intent);
        }
      } else if (extras.containsKey("msg_3")) {
        AdManager.counter = 3;
        fromNotification = true;
        if (hasLists) {
          Intent intent = new Intent(MainActivity.this, VodActivity.class);
          intent.putExtra("type", 2);
          intent.putExtra("msg_3", extras.getString("msg_3"));
          startActivity(intent);
        }
      } else if (extras.containsKey("msg_4")) {
        AdManager.counter = 4;
        String title = "Atención";
        String txt = "";
        // Without title or msg extras, the dialog uses the title Atención and an empty body.
        if (extras.containsKey("title")) title = extras.getString("title");
        if (extras.containsKey("msg")) txt = extras.getString("msg");
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AppDialog)
            .setPositiveButton("Ok", DialogDismissListener.MAIN_DISMISS)
            .setTitle(title)
            .setMessage(txt)
            .create();
        // Each key replaces the positive button; with both present, btn2 takes the negative one so
        // both are shown.
        if (extras.containsKey("btn"))
          alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, extras.getString("btn"), new UrlClickListener(this, extras, alertDialog, 0));
        if (extras.containsKey("btn2"))
          alertDialog.setButton(extras.containsKey("btn") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE, extras.getString("btn2"), new UrlClickListener(this, extras, alertDialog, 1));
        alertDialog.show();
        fromNotification = true;
      }
      if (fromNotification) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Notificaciones");
        // For example, msg_2 logs "Recibida 2".
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Recibida " + AdManager.counter);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
      }
    }

    try {
      // On failure sessionManager stays null and onResume retries. castAvailable is set only when setup
      // succeeds.
      sessionManager = CastContext.getSharedInstance(this).getSessionManager();
      castSessionListener = new CastSessionListener(this);
      AdManager.castAvailable = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
    // The hardware menu key toggles the drawer and is consumed; other keys get the default
    // handling.
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
      if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START);
      else drawer.openDrawer(GravityCompat.START);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);

    // A failure while setting up the cast button is logged, and the search setup below still runs.
    try {
      MediaRouteButton v = (MediaRouteButton) CastButtonFactory.setUpMediaRouteButton(
          this,
          menu,
          R.id.media_route_menu_item
      ).getActionView();
      v.setDialogFactory(new CastDialogFactory());
    } catch (Exception e) {
      e.printStackTrace();
    }

    MenuItem searchItem = menu.findItem(R.id.action_search);
    SearchView searchView = (SearchView) searchItem.getActionView();
    searchView.setQueryHint("Buscar");
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(final String newText) {
        // Clearing the query restores the full data of the current mode's adapter and collapses
        // the search; the stream adapter is reset only if it exists, was filtered and holds
        // streams.
        if (newText.equals("")) {
          if (AdManager.ready == 1) {
            if (StreamAdapter.instance != null && StreamAdapter.instance.filtered && StreamAdapter.instance.allStreams.size() > 0) {
              StreamAdapter.instance.visibleStreams.clear();
              StreamAdapter.instance.visibleStreams.addAll(StreamAdapter.instance.allStreams);
              StreamAdapter.instance.notifyDataSetChanged();
              StreamAdapter.instance.filtered = false;
            }
          } else if (AdManager.ready == 2) MovieAdapter.instance.showAll();
          else if (AdManager.ready == 3) SerieAdapter.instance.resetFilter();
          searchView.setIconified(true);
        } else {
          // Other text filters that adapter on each change; a ready value outside 1 to 3 filters
          // nothing.
          if (AdManager.ready == 1) {
            if (StreamAdapter.instance != null) StreamAdapter.instance.filter(newText);
          } else if (AdManager.ready == 2) {
            MovieAdapter.instance.filter(newText);
          } else if (AdManager.ready == 3) {
            SerieAdapter.instance.filter(newText);
          }
        }
        // Off tab 0, the pager animates to tab 1 if showSearchOnFirstTab is set, else to tab 0,
        // and focus returns to the search field so typing can go on.
        if (viewPager.getCurrentItem() != 0) {
          if (showSearchOnFirstTab) viewPager.setCurrentItem(1, true);
          else viewPager.setCurrentItem(0, true);
          searchView.requestFocusFromTouch();
        }
        return true;
      }

      @Override
      public boolean onQueryTextSubmit(String newText) {
        // Submit does nothing without lists; unlike text changes, any ready value other than 1 or
        // 2 goes to the series adapter, and returning true marks the query as handled.
        if (!hasLists) return true;
        if (AdManager.ready == 1) {
          if (StreamAdapter.instance != null) StreamAdapter.instance.filter(newText);
        } else if (AdManager.ready == 2) {
          MovieAdapter.instance.filter(newText);
        } else {
          SerieAdapter.instance.filter(newText);
        }
        if (viewPager.getCurrentItem() != 0) {
          if (showSearchOnFirstTab) viewPager.setCurrentItem(1, true);
          else viewPager.setCurrentItem(0, true);
          searchView.requestFocusFromTouch();
        }
        return true;
      }
    });
    searchView.setOnCloseListener(new SearchView.OnCloseListener() {
      @Override
      public boolean onClose() {
        // Returning false lets SearchView collapse itself on close, as setIconified(true) asks.
        return false;
      }
    });
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    try {
      // While paused, this screen's listener gets no cast session events; errors are logged.
      if (sessionManager != null) sessionManager.removeSessionManagerListener(castSessionListener, CastSession.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    try {
      // Retries getting the session manager if onCreate could not, then re-adds the listener
      // removed in onPause.
      if (sessionManager == null) sessionManager = CastContext.getSharedInstance(this).getSessionManager();
      sessionManager.addSessionManagerListener(castSessionListener, CastSession.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onResume();

    // The flag is cleared before the interstitial is requested, so later resumes do not request it
    // again unless the flag is set anew.
    if (AdManager.pendingLoad) {
      AdManager.pendingLoad = false;
      AdManager.showInterstitial(this, R.string.ad_port, null);
    }
  }
}
