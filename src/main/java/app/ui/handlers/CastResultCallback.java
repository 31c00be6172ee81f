/*
 * Receives the result of a remote media load, dismisses the shared progress dialog and, on
 * success, opens the expanded cast controls. The constructor chosen sets kind, and onResult casts
 * owner back according to it, so kind and owner type must always match. A failed load only closes
 * the dialog, with no message shown.
 */
package app.ui.handlers;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.drareno.cast.ExpandedControlsActivity;

/**
 * Kind 0 comes from CastLoadCallback and finishes the mirrors activity on success. Kind 1 comes
 * from the stream rows' app.adapter.CastLoadCallback and only opens the expanded controls.
 */
public final class CastResultCallback implements ResultCallback {

  public final int kind;

  /**
   * Typed as Object so one class can serve both caller types.
   */
  public final Object owner;

  public final ProgressDialog dialog;

  @Override public final void onResult(Result rawResult) {
    switch (kind) {
      case 0:
        CastLoadCallback loader = (CastLoadCallback) owner;
        // The raw result is cast to the MediaChannelResult that RemoteMediaClient.load produces.
        RemoteMediaClient.MediaChannelResult result = (RemoteMediaClient.MediaChannelResult) rawResult;
        dialog.dismiss();
        if (result.getStatus().isSuccess()) {
          loader.activity.startActivity(new Intent(loader.activity, ExpandedControlsActivity.class));
          loader.activity.finish();
        }
        break;
      case 1:
        app.adapter.CastLoadCallback itemCallback = (app.adapter.CastLoadCallback) owner;
        RemoteMediaClient.MediaChannelResult channelResult = (RemoteMediaClient.MediaChannelResult) rawResult;
        dialog.dismiss();
        if (channelResult.getStatus().isSuccess()) {
          // The row's context is reached through the holder's outer adapter.
          itemCallback.holder.outer.context.startActivity(new Intent(itemCallback.holder.outer.context, ExpandedControlsActivity.class));
        }
        break;
      default:
        break;
    }
  }

  public CastResultCallback(app.adapter.CastLoadCallback owner, ProgressDialog dialog) {
    this.kind = 1;
    this.owner = owner;
    this.dialog = dialog;
  }

  public CastResultCallback(CastLoadCallback owner, ProgressDialog dialog) {
    this.kind = 0;
    this.owner = owner;
    this.dialog = dialog;
  }
}
