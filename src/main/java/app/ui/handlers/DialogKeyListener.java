/*
 * Consumes every Back key event, both down and up, so the dialog's own cancel never runs, and it
 * acts only once, on release. Other keys return false and reach the dialog as usual.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.drareno.Player2Activity;

/**
 * Back on the player's error dialog leaves the player, as its Ok button does.
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {

  public final Player2Activity activity;

  @Override public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode != KeyEvent.KEYCODE_BACK) {
      return false;
    }
    if (event.getAction() == KeyEvent.ACTION_UP) {
      dialog.dismiss();
      activity.finish();
    }
    return true;
  }

  public DialogKeyListener(Player2Activity activity) {
    this.activity = activity;
  }
}
