/*
 * Long-press handler whose target is set by the constructor. On the player it opens the channel
 * list; on a stream row it forwards the press as a click on the favorite icon. True consumes the
 * long press, while a row without a favorite view returns false, leaving the press unconsumed.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ImageView;

import app.adapter.StreamAdapter;
import com.drareno.Player2Activity;

public final class PlayerLongClickListener implements View.OnLongClickListener {

  public final int kind;

  public final Object target;

  @Override public final boolean onLongClick(View v) {
    switch (kind) {
      case 0:
        ((Player2Activity) target).showChannelList();
        return true;
      case 1:
        ImageView favoriteView = ((StreamAdapter.StreamViewHolder) target).favoriteView;
        if (favoriteView != null) {
          favoriteView.performClick();
          return true;
        } else {
          return false;
        }
      default:
        return true;
    }
  }

  public PlayerLongClickListener(Player2Activity target) {
    this.kind = 0;
    this.target = target;
  }

  public PlayerLongClickListener(StreamAdapter.StreamViewHolder target) {
    this.kind = 1;
    this.target = target;
  }
}
