/*
 * One listener for the player's control buttons, chosen by kind: 0 cycles the video resize mode
 * and logs an analytics event, 1 goes to the previous channel, 2 shows the channel list, and any
 * other kind moves to the next channel.
 */
package app.ui.handlers;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.drareno.Player2Activity;

public final class PlayerControlClickListener implements View.OnClickListener {

  public final int kind;

  public final Player2Activity player;

  @Override public final void onClick(View vw) {
    switch (kind) {
      case 0:
        Bundle bundle;
        // The mode cycles 0 → 3 → 4 → 0 with toasts FIT, FILL and ZOOM; any other current mode
        // returns to 0, FIT.
        if (player.playerView.getResizeMode() == 0) {
            player.playerView.setResizeMode(3);
            Toast t = Toast.makeText(player, "FILL", Toast.LENGTH_SHORT);
            t.show();
        } else if (player.playerView.getResizeMode() == 3) {
            player.playerView.setResizeMode(4);
            Toast t = Toast.makeText(player, "ZOOM", Toast.LENGTH_SHORT);
            t.show();
        } else {
            player.playerView.setResizeMode(0);
            Toast t = Toast.makeText(player, "FIT", Toast.LENGTH_SHORT);
            t.show();
        }
        bundle = new Bundle();
        bundle.putString("item_name", "Aspect");
        bundle.putString("item_category", "Botones");
        // Each press logs select_content with item "Aspect" in category "Botones".
        FirebaseAnalytics.getInstance(player).logEvent("select_content", bundle);
        break;
      case 1:
        player.previousChannel();
        break;
      case 2:
        player.showChannelList();
        break;
      default:
        player.nextChannel();
        break;
    }
  }

  public PlayerControlClickListener(Player2Activity player, int kind) {
    this.kind = kind;
    this.player = player;
  }
}
