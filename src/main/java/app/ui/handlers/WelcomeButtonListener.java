/*
 * The kind given at construction picks the action. Kind 0 opens ListsActivity's new-list dialog
 * with the welcome activity and an empty string. Any other kind starts ListsActivity without
 * finishing the welcome screen.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.drareno.ListsActivity;
import com.drareno.WelcomeActivity;

/**
 * The welcome screen's two buttons: kind 0 ("Agregar lista") opens the new-list dialog, kind 1
 * ("Mis listas") opens the lists screen.
 */
public final class WelcomeButtonListener implements View.OnClickListener {

    public final int kind;

    public final WelcomeActivity activity;

    public WelcomeButtonListener(WelcomeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ListsActivity.showNewListDialog(activity, "");
                break;
            default:
                activity.startActivity(new Intent(activity, ListsActivity.class));
                break;
        }
    }
}
