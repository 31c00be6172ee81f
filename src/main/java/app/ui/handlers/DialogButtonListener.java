/*
 * Shared dialog button listener chosen by kind: kinds 0 and 1 dismiss the dialog that was clicked,
 * while any other kind, including CLOSE, takes the default branch and does nothing here.
 */
package app.ui.handlers;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

  public final int kind;

  @Override public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0:
        dialog.dismiss();
        break;
      case 1:
        dialog.dismiss();
        break;
      default:
        break;
    }
  }

  public DialogButtonListener(int kind) {
    this.kind = kind;
  }

  /**
   * Stateless, so one instance can be shared by all dialogs.
   */
  public static final DialogButtonListener MAIN_DISMISS = new DialogButtonListener(0);
  public static final DialogButtonListener WELCOME_DISMISS = new DialogButtonListener(1);
  public static final DialogButtonListener CLOSE = new DialogButtonListener(2);
}
