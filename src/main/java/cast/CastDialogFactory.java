/*
 * Overrides both factory methods to return anonymous dialog fragments that change only the dialog
 * they create. The media-route library keeps its own fragment behaviour and simply receives
 * dialogs styled with R.style.AppDialog.
 */
package cast;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

import com.drareno.R;

/**
 * The dialogs of the cast button: the device chooser and, while casting, the route controller,
 * both in the app's dialog theme.
 */
public class CastDialogFactory extends MediaRouteDialogFactory {

    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        return new MediaRouteChooserDialogFragment() {
            @Override
            public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
                // The fragment calls this when it needs its dialog; passing the style as the theme
                // replaces the library's default dialog theme.
                return new MediaRouteChooserDialog(context, R.style.AppDialog);
            }
        };
    }

    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new MediaRouteControllerDialogFragment() {
            @Override
            public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
                // As with the chooser, the controller dialog shown while a route is connected uses
                // the app's theme.
                return new MediaRouteControllerDialog(context, R.style.AppDialog);
            }
        };
    }
}
