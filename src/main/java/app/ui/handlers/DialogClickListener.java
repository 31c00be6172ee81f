/*
 * Dialog button handler for MainActivity whose action is chosen by a type code given at
 * construction.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.drareno.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int type;

    public DialogClickListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        // Type 1 accepts the privacy terms. Type 0 and any other value cancel the dialog and
        // finish the activity, so an unexpected code falls back to closing.
        switch (type) {
            case 0:
                dialogInterface.cancel();
                activity.finish();
                return;
            case 1:
                activity.acceptPrivacy();
                return;
            default:
                dialogInterface.cancel();
                activity.finish();
        }
    }
}
