/*
 * Checks the settings screen under Robolectric. The activity is built and the main looper is idled
 * so the PreferenceFragment in content_frame is attached. The test then reads both preference keys
 * and the two list rows, and taps the first row to see its value stored.
 */
package com.drareno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void listsThePreferencesAndATapLandsInPref() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Fragment transactions are posted to the main looper, so without this idle
        // findFragmentById can still return null.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(fragment.findPreference("notifications"));
        assertNotNull(fragment.findPreference("ad"));

        ListView list = fragment.getView().findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // The user turns notifications off: the switch is stored in the "pref" file the app reads.
        list.performItemClick(null, 0, 0);
        // The default of true makes the check meaningful: false can only come from a value the tap
        // wrote.
        assertFalse(activity.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("notifications", true));
    }
}
