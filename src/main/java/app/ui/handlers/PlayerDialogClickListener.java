/*
 * The constructor used fixes the branch: Player2Activity plus a kind for the activity's own
 * dialogs, or PlayerListener for kind 2. onClick casts target to match, so kind and target type
 * must agree.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.drareno.Player2Activity;
import com.drareno.PlayerListener;

/**
 * Buttons of the player's error dialogs. Kind 0 (Ok) leaves the player, kind 1 ("Probar de
 * nuevo") prepares the failed source again, kind 2 (Ok of PlayerListener's dialog) leaves.
 */
public final class PlayerDialogClickListener implements DialogInterface.OnClickListener {

  public final int kind;

  public final Object target;

  @Override public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0:
        ((Player2Activity) target).finish();
        break;
      case 1:
        Player2Activity activity = (Player2Activity) target;
        dialog.dismiss();
        // After an error the player keeps its media source, so prepare loads the same one again.
        if (activity.player != null) {
          activity.player.prepare();
        }
        break;
      // Any kind other than 0 and 1 lands here and finishes the activity that the PlayerListener
      // holds.
      default:
        ((PlayerListener) target).activity.finish();
        break;
    }
  }

  public PlayerDialogClickListener(Player2Activity activity, int kind) {
    this.kind = kind;
    this.target = activity;
  }

  public PlayerDialogClickListener(PlayerListener listener) {
    this.kind = 2;
    this.target = listener;
  }
}
