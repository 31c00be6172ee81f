/*
 * Hides both control layouts, the live-stream one and the on-demand one. Hiding a layout that is
 * already gone has no effect, so run needs no playback-type check.
 */
package app.ui.handlers;

import android.view.View;

import com.drareno.Player2Activity;

/**
 * Player2Activity posts it to hide its controls five seconds after they were shown.
 */
public final class HideControlsRunnable implements Runnable {

  public final Player2Activity activity;

  @Override public final void run() {
    // onCreate already hid the layout of the other playback type.
    activity.streamLayout.setVisibility(View.GONE);
    activity.vodLayout.setVisibility(View.GONE);
  }

  public HideControlsRunnable(Player2Activity activity) {
    this.activity = activity;
  }
}
