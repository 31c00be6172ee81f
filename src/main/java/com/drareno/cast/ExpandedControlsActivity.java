/*
 * The super call builds the controller's own menu first. The extra menu is then inflated into it,
 * the cast button is attached to its media_route_menu_item, and returning true shows the menu.
 */
package com.drareno.cast;

import android.view.Menu;

import com.drareno.R;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * The Cast framework's full-screen controller for what plays on the cast device, with the cast
 * button in its toolbar. CastOptionsProvider names it for the media notification, and the cast
 * callbacks open it once a load succeeds.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }
}
