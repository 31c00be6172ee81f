/*
 * Checks that the cast options built for the app use the default media receiver and send both the
 * expanded controller and a tap on the media notification to ExpandedControlsActivity.
 */
package com.drareno.cast;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CastOptionsProviderTest {

    @Test
    public void optionsOpenTheExpandedControls() {
        // Robolectric's application serves as the Context, and the provider is called with nothing
        // else set up.
        CastOptions options = new CastOptionsProvider().getCastOptions(RuntimeEnvironment.getApplication());
        assertEquals(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID, options.getReceiverApplicationId());
        assertEquals(ExpandedControlsActivity.class.getName(),
                options.getCastMediaOptions().getExpandedControllerActivityClassName());
        assertEquals(ExpandedControlsActivity.class.getName(),
                options.getCastMediaOptions().getNotificationOptions().getTargetActivityClassName());
    }
}
