/*
 * Cancel listener for dialogs that finishes whichever of two activity types it was built with.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.drareno.MainActivity;
import com.drareno.MirrorsActivity;

/**
 * Finishes the given activity when a dialog is cancelled.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final Object target;
    /**
     * 0 for a MainActivity target and 1 for a MirrorsActivity. Only the constructors set it, so
     * the cast in onCancel always matches the stored target.
     */
    public final int type;

    public CancelListener(MainActivity target) {
        this.type = 0;
        this.target = target;
    }

    public CancelListener(MirrorsActivity target) {
        this.type = 1;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (type) {
            case 0:
                ((MainActivity) target).finish();
                break;
            case 1:
                ((MirrorsActivity) target).finish();
                break;
        }
    }
}
