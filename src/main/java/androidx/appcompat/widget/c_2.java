package androidx.appcompat.widget;

import com.drareno.Player2Activity;

/**
 * The app's own Runnable, placed here by the shrinker: Player2Activity posts it to hide its
 * controls five seconds after they were shown.
 */
public final class c_2 implements Runnable {

  public final Player2Activity activity;

  @Override public final void run() {
    // 8 is View.GONE; onCreate already hid the layout of the other playback type.
    activity.streamLayout.setVisibility(8);
    activity.vodLayout.setVisibility(8);
  }

  public c_2(Player2Activity activity) {
    this.activity = activity;
  }
}
