/*
 * Resolves theme color attributes for a context or a view, and blends an overlay color into a base
 * color. Resolution goes through ThemeAttributes: the context version falls back to a default
 * color, and the view version passes the view's class name to resolveOrThrow.
 */
package ui.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import app.resources.ThemeAttributes;

/**
 * Helpers for applying colors throughout an application.
 */
public class ThemeColors {

    /**
     * Gets a color by resolving the specified color attribute in the given {@link Context}'s theme.
     *
     * @param themedContext      The themed {@link Context}.
     * @param attr               Attribute ID for a theme color.
     * @param defaultColor       Color returned when the attribute is not found.
     * @return Theme color defined by the attribute, if it is found.
     */
    @ColorInt
    public static int getThemeColor(@NonNull Context themedContext, @AttrRes int attr, @ColorInt int defaultColor) {
        TypedValue tv = ThemeAttributes.resolve(themedContext, attr);
        // A null result means the theme does not define the attribute. tv.data is returned as it
        // is, so the attribute must hold a color value.
        if (tv != null) {
            return tv.data;
        }
        return defaultColor;
    }

    /**
     * Gets a theme color attribute resolved from the given view's {@link Context}.
     *
     * @param view       The view whose themed {@link Context} is used.
     * @param attr       Attribute ID for a theme color.
     * @return Theme color defined by the attribute.
     */
    @ColorInt
    public static int getViewThemeColor(@NonNull View view, @AttrRes int attr) {
        // Returns resolveOrThrow's result directly, passing the view's context, the attribute and
        // the view's canonical class name.
        return ThemeAttributes.resolveOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
    }

    /**
     * Blends a base color with an overlay color and an alpha value.
     *
     * @param baseColor      Base color.
     * @param colorOverlay   Color to be overlaid on the base color.
     * @param alphaOverlay   Alpha of the overlay color (0.0 - 1.0).
     * @return The resulting (blended) color.
     */
    @ColorInt
    public static int blendColors(@ColorInt int baseColor, @ColorInt int colorOverlay, @FloatRange(from = 0.0, to = 1.0) float alphaOverlay) {
        // Scales the overlay's own alpha by alphaOverlay. An opaque overlay (255) at 0.5 gives
        // round(127.5) = 128, and any overlay at 0.0 gives alpha 0.
        int alpha255 = Math.round(Color.alpha(colorOverlay) * alphaOverlay);
        // Draws the re-alpha'd overlay on top of the base, so alpha 0 returns the base unchanged
        // and alpha 255 returns the opaque overlay.
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(colorOverlay, alpha255), baseColor);
    }
}
