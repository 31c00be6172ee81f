/*
 * Checks that ThemeColors.blendColors mixes two colours by a ratio, with the overlay's own alpha
 * scaling that ratio.
 */
package ui.theme;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {
    @Test
    public void blendsOverlayByItsAlpha() {
        // White and black at 0.5 give 0x7F per channel: 255 × 0.5 = 127.5, truncated to 127.
        assertEquals(0xFF7F7F7F, ThemeColors.blendColors(Color.WHITE, Color.BLACK, 0.5f));
        assertEquals(Color.WHITE, ThemeColors.blendColors(Color.WHITE, Color.BLACK, 0f));
        assertEquals(Color.BLACK, ThemeColors.blendColors(Color.WHITE, Color.BLACK, 1f));
        // A half-transparent overlay at full strength blends as half.
        assertEquals(0xFF7F7F7F, ThemeColors.blendColors(Color.WHITE, 0x80000000, 1f));
    }
}
