/*
 * resolve looks an attribute up in the context's theme and follows references through to the final
 * value. resolveOrThrow builds on resolve. It turns a missing attribute into an
 * IllegalArgumentException that names the calling component and the attribute's resource name.
 */
package app.resources;

import android.content.Context;
import android.util.TypedValue;

/** Resolves attributes of a context's theme. */
public final class ThemeAttributes {
    /** The attribute's value, or null when the theme does not set it. */
    public static TypedValue resolve(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    /** The attribute's data; a theme without it is an error of the component that asked. */
    public static int resolveOrThrow(Context context, int attr, String errorMessageComponent) {
        TypedValue typedValue = resolve(context, attr);
        if (typedValue == null) {
            throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme.",
                    errorMessageComponent, context.getResources().getResourceName(attr)));
        }
        // Only data is returned, so the caller must know the attribute's type to read the value.
        return typedValue.data;
    }
}
