/*
 * Tests the launcher screen: how it routes at start, and its drawer, buttons and dialogs. Each
 * test serves two files from a temporary folder through a StubServer set up as the proxy, with
 * AdManager's mirror URL pointed at it. A fake Play services package is installed in Robolectric's
 * package manager at the required version. One test replaces it to show the missing-services
 * screen, and another uses SharedPreferences and DatabaseHelper to choose between MainActivity,
 * ListsActivity and the new-list dialog.
 */
package com.drareno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import app.ads.AdManager;
import database.DatabaseHelper;
import playservices.AvailabilityChecker;
import playservices.ServicesVersion;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // AdManager's base ends in "api/", so this file answers the app's lists request with a
        // one-item urls array and a "u" string.
        Files.write(new File(data.newFolder("api", "app"), "s1").toPath(),
                "{\"urls\":[\"lists.example/tv.m3u\"],\"u\":\"http://lists.example/tv.m3u\"}".getBytes());
        // The body of the privacy page; the dialog shows it as plain "Privacidad" without the
        // heading tags.
        Files.write(new File(data.newFolder("app.example"), "privacy.php?app").toPath(), "<h3>Privacidad</h3>".getBytes());
        server = StubServer.start(data.getRoot());
        server.useAsProxy();
        AdManager.mirrorUrl = server.baseUrl() + "api/";
        // Without a package at the required version, WelcomeActivity shows only the placeholder,
        // as the last test proves.
        givePlayServices(ServicesVersion.REQUIRED);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Installs a fake package under the Play services package name with an enabled application, so
     * availability checks see it at the given versionCode.
     */
    private void givePlayServices(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Same polling as VodActivityTest.until: up to 500 idle-and-sleep rounds, then an assert that
     * fails if the condition never held.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Each call removes one recorded intent, so calls must follow the order the activity started
     * them; with none recorded it throws NullPointerException.
     */
    private static String next(ShadowActivity shadow) {
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherWithoutListsShowsTheWelcomeScreenWithDrawerAndButtons() throws Exception {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // the app's own lists arrive from app/s1
        idleUntil(() -> AdManager.prefs.contains("urls"));
        // The JSON array becomes a string set with one entry, and "u" is kept as a plain string.
        assertEquals(Collections.singleton("lists.example/tv.m3u"), AdManager.prefs.getStringSet("urls", null));
        assertEquals("http://lists.example/tv.m3u", AdManager.prefs.getString("u", ""));

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.menu1).isVisible());
        assertTrue(menu.findItem(R.id.menu7).isVisible());
        menu.performIdentifierAction(R.id.menu4, 0);
        assertEquals(ListsActivity.class.getName(), next(shadow));
        menu.performIdentifierAction(R.id.menu5, 0);
        assertEquals(SettingsActivity.class.getName(), next(shadow));
        menu.performIdentifierAction(R.id.menu8, 0);
        Intent telegram = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertTrue(telegram.getDataString().startsWith("https://t.me/"));
        menu.performIdentifierAction(R.id.menu7, 0);
        // The flag is set right away on tapping; the page text comes later, so the dialog is
        // waited for separately.
        assertTrue(AdManager.prefs.getBoolean("privacy_ok", false));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Privacidad", message.getText().toString().trim());

        activity.findViewById(R.id.button2).performClick();
        assertEquals(ListsActivity.class.getName(), next(shadow));
        activity.findViewById(R.id.button1).performClick();
        Dialog newList = ShadowDialog.getLatestDialog();
        assertTrue(newList.isShowing());
        // Opened from the button, the new-list dialog starts with an empty URL field.
        assertEquals("", ((EditText) newList.findViewById(R.id.editText1)).getText().toString());
    }

    @Test
    public void routesByReadyFlagDefaultListSavedListsAndLink() {
        SharedPreferences prefs = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("ready", true).commit();
        Intent launch = new Intent(app, WelcomeActivity.class).putExtra("msg_3", "7");
        // create() alone is enough because routing happens in onCreate; the notification extra is
        // forwarded to MainActivity unchanged.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).create().get();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("7", main.getStringExtra("msg_3"));
        assertTrue(activity.isFinishing());

        // With ready false, a saved list that is not the default leads to the lists screen.
        prefs.edit().putBoolean("ready", false).commit();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        ContentValues row = new ContentValues();
        row.put("lista_nombre", "TV");
        row.put("lista_url", "http://lists.example/tv.m3u");
        long id = db.database.insert("listas", null, row);
        activity = Robolectric.buildActivity(WelcomeActivity.class).create().get();
        assertEquals(ListsActivity.class.getName(), next(shadowOf(activity)));

        // Marking that list as default sends launch back to MainActivity even with ready still
        // false.
        db.setDefaultList(String.valueOf(id));
        activity = Robolectric.buildActivity(WelcomeActivity.class, launch).create().get();
        main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("7", main.getStringExtra("msg_3"));

        // a link skips both routes and opens the new-list dialog with it
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://lists.example/other.m3u"));
        // A VIEW link opens no activity and does not finish; it fills the new-list dialog with the
        // linked URL.
        activity = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        EditText url = ShadowDialog.getLatestDialog().findViewById(R.id.editText1);
        assertEquals("http://lists.example/other.m3u", url.getText().toString());
    }

    @Test
    public void withoutPlayServicesOnlyThePlaceholderShows() {
        // An installed version 1000 below the required one is reported as 2; the package is then
        // deleted so the launch sees none at all.
        givePlayServices(ServicesVersion.REQUIRED - 1000);
        assertEquals(2, AvailabilityChecker.INSTANCE.check(app, ServicesVersion.REQUIRED));
        shadowOf(app.getPackageManager()).deletePackage("com.google.android.gms");

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The drawer layout is never inflated; the placeholder content's second child holds the
        // missing-services text.
        assertNull(activity.findViewById(R.id.drawer_layout));
        ViewGroup content = (ViewGroup) shadowOf(activity).getContentView();
        assertEquals(app.getString(R.string.play_services_missing), ((TextView) content.getChildAt(1)).getText().toString());
        // missing Play services can be installed: the SDK's error dialog offers it
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
