/*
 * Checks under Robolectric that the application object is an AnalyticsApplication, that epg_item
 * inflates with a TextView at id hora, and that app_name resolves to "TV".
 */
package com.drareno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void appStartsAndInflatesItsOwnLayout() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AnalyticsApplication);
        // Inflating with a null parent needs no container, which is enough to prove the layout and
        // its ids resolve.
        View row = LayoutInflater.from(app).inflate(R.layout.epg_item, null);
        assertTrue(row.findViewById(R.id.hora) instanceof TextView);
        assertEquals("TV", app.getString(R.string.app_name));
    }
}
