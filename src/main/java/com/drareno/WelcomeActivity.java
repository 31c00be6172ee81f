/*
 * Entry screen. onCreate installs a security provider update and prepares a TLS 1.2 context, then
 * checks Play services and stops on a placeholder layout when they are unavailable. It initialises
 * AdManager. Unless the intent carries a data URI, it forwards to MainActivity or ListsActivity
 * based on saved preferences and the stored lists. Otherwise it builds the welcome layout with a
 * navigation drawer and two buttons, and opens the new-list dialog for a link. Drawer items open
 * the lists or settings, send a privacy request, or open an external invite link.
 */
package com.drareno;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ads.AdManager;
import app.callback.RewardResponseCallback;
import app.ui.handlers.MenuTypefaceLayoutListener;
import app.ui.handlers.WelcomeButtonListener;

import callbacks.DispatchCallback;

import com.google.android.material.navigation.NavigationView;
import com.drareno.util.HttpRequests.AsyncRequest;

import playservices.AvailabilityChecker;
import playservices.ServicesVersion;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

import security.ProviderUpdater;

import database.DatabaseHelper;

public class WelcomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Each branch handles one drawer item, and items not matched here only close the drawer.
        if (id == R.id.menu4) {
            startActivity(new Intent(this, ListsActivity.class));
        } else if (id == R.id.menu5) {
            Intent i = new Intent(this, SettingsActivity.class);
            startActivity(i);
        } else if(id == R.id.menu7){
            // The privacy flag is saved before the request is sent, so it stays true even if the
            // request fails.
            AdManager.prefs.edit().putBoolean("privacy_ok",true).apply();
            Toast toast = Toast.makeText(this,"Espere...",Toast.LENGTH_LONG);
            toast.show();
            AsyncRequest asyncRequest = new AsyncRequest("http://app.example/privacy.php?app",new DispatchCallback(this,toast),"",0);
            asyncRequest.execute();
        } else if (id == R.id.menu8) {
            try{
                // When no app can handle ACTION_VIEW, startActivity throws. The exception is
                // caught and logged, and the drawer still closes.
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://t.me/joinchat/EXAMPLE_INVITE"));
                startActivity(intent);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true shows the tapped item as selected.
        return true;
    }

    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A failure while updating the provider or creating the TLS 1.2 context is logged, and
            // startup continues.
            ProviderUpdater.install(getApplicationContext());
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // Passing null for all three arguments makes the context use the default key managers,
            // trust managers and random source.
            sslContext.init(null,null,null);
            sslContext.createSSLEngine();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final AvailabilityChecker available = AvailabilityChecker.INSTANCE;
        // Zero means Play services are usable. A nonzero code either shows the resolution dialog
        // with request code 9000 or finishes the activity when it cannot be resolved.
        int resultCode = available.check(this, ServicesVersion.REQUIRED);
        if (resultCode != 0) {
            if (available.isResolvable(resultCode)) {
                available.createErrorDialog(this, resultCode, 9000, null).show();
            } else {
                finish();
            }
        }

        // In both nonzero cases, the rest of onCreate is skipped after setting the placeholder
        // layout.
        if (resultCode != 0) {
            setContentView(R.layout.play_services);
            return;
        }
        // This call comes before the AdManager.prefs reads below.
        AdManager.init(getApplicationContext());
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        boolean fromLink = false;
        Uri uri = getIntent().getData();
        // Any data URI counts as a link. It skips the forwarding below and later opens the
        // new-list dialog.
        if (uri != null) {
            fromLink = true;
        }
        if (!fromLink) {
            // For example, ready=false with a stored default list id goes to MainActivity.
            // ready=false with no default id and two stored lists goes to ListsActivity. With no
            // lists at all, the welcome layout is shown.
            if (AdManager.prefs.getBoolean("ready", false) || !databaseHelper.getDefaultListId().equals("")) {
                Intent i = new Intent(this, MainActivity.class);
                // The incoming extras are copied so MainActivity receives them unchanged.
                Bundle extra = getIntent().getExtras();
                if (extra != null)
                    i.putExtras(extra);
                startActivity(i);
                finish();
                return;
            } else if (databaseHelper.getListCount() > 0 && databaseHelper.getDefaultListId().equals("")) {
                startActivity(new Intent(this, ListsActivity.class));
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_welcome);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state.
        toggle.syncState();

        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            public void onDrawerOpened(View drawerView) {
                // Moving focus into the drawer when it opens lets key navigation reach its items.
                navigationView.requestFocus();
            }
        });
        Menu navigationMenu = navigationView.getMenu();
        // Four drawer items are hidden on this screen. Only the ones handled in
        // onNavigationItemSelected stay visible.
        navigationMenu.findItem(R.id.menu1).setVisible(false);
        navigationMenu.findItem(R.id.menu2).setVisible(false);
        navigationMenu.findItem(R.id.menu3).setVisible(false);
        navigationMenu.findItem(R.id.menu6).setVisible(false);
        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/dash_pixel-7.ttf");
        try {
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView titleTextView = (TextView) f.get(toolbar);
            if (titleTextView != null) {
                titleTextView.setTypeface(font);
            }
        } catch (Exception e) {
        }

        final ArrayList<View> outViews = new ArrayList(4);
        navigationMenu = navigationView.getMenu();
        // As a global layout listener, it is called after layout passes of the navigation view's
        // tree, and it receives the menu, the view list and the pixel font.
        navigationView.getViewTreeObserver().addOnGlobalLayoutListener(
                new MenuTypefaceLayoutListener(this, navigationMenu, navigationView, outViews, font));

        ((Button) findViewById(R.id.button1)).setOnClickListener(new WelcomeButtonListener(this, 0));
        ((Button) findViewById(R.id.button2)).setOnClickListener(new WelcomeButtonListener(this, 1));
        if (fromLink) {
            // uri is non-null here, because fromLink is only set when the intent has data.
            ListsActivity.showNewListDialog(this, uri.toString());
        }
        // This request is sent on every welcome-screen launch that reaches this point, with or
        // without a link.
        new AsyncRequest("app/s1",new RewardResponseCallback(this),"",0).execute();
    }
}
