/*
 * Dismisses the dialog whose button was clicked; every kind does the same, so MAIN_DISMISS and
 * DISMISS differ only in their kind value. The shared constants hold no state.
 */
package app.ui.handlers;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

  public final int kind;

  @Override public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0:
        dialog.dismiss();
        break;
      default:
        dialog.dismiss();
        break;
    }
  }

  public DialogDismissListener(int kind) {
    this.kind = kind;
  }

  public static final DialogDismissListener MAIN_DISMISS = new DialogDismissListener(0);
  public static final DialogDismissListener DISMISS = new DialogDismissListener(1);
}
