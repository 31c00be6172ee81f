/*
 * Settings screen. onCreate sets a process-wide default font through ViewPump and Calligraphy and
 * puts the toolbar in place through the AppCompat delegate. It then shows SettingsFragment, which
 * backs the preferences from pref_general with the shared preferences file named "pref". The up
 * arrow finishes the activity.
 */
package com.drareno;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.handlers.DelegatingPreferenceActivity;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Field;

public class SettingsActivity extends DelegatingPreferenceActivity {

    /**
     * A public static nested class can be recreated by the framework through its no-argument
     * constructor.
     */
    public static class SettingsFragment extends PreferenceFragment {

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceManager preferenceManager = getPreferenceManager();
            // The name has to be set before addPreferencesFromResource. Otherwise the preferences
            // read and write the default file instead of "pref".
            preferenceManager.setSharedPreferencesName("pref");
            preferenceManager.getSharedPreferences();
            addPreferencesFromResource(R.xml.pref_general);
        }
    }

    /**
     * Wrapping the base context lets ViewPump's interceptors act on views inflated in this
     * activity.
     */
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPump.Builder calligraphyHelper = ViewPump.builder();
        calligraphyHelper.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Aaargh.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()));
        // ViewPump.init replaces the process-wide configuration, so this default font path applies
        // beyond this screen.
        ViewPump.init(calligraphyHelper.build());
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is set through getDelegate() because this activity reaches the support
        // action bar through its AppCompat delegate.
        getDelegate().setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/dash_pixel-7.ttf");
        try {
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView titleTextView = (TextView) f.get(toolbar);
            titleTextView.setTypeface(font);
        } catch (Exception e) {
        }
        // replace puts the fragment into content_frame in place of whatever fragment was there.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // After finishing, the item is still passed to super, and its result is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
