/*
 * Handles a tap on a mirror in MirrorsActivity. Without an active cast session it writes the
 * mirror's link into the activity's playable, opens Player2Activity as VOD and finishes the mirror
 * list. With a session that has a remote client, it shows a cancelable progress dialog and
 * resolves the link through VideoResolver, whose result goes to CastLoadCallback.
 */
package app.ui.handlers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.drareno.MirrorsActivity;
import com.drareno.Player2Activity;
import com.drareno.model.Enlace;
import com.drareno.model.Playable;
import com.drareno.util.VideoResolver;

public final class MirrorItemClickListener implements AdapterView.OnItemClickListener {

  public final MirrorsActivity activity;

  @Override public final void onItemClick(AdapterView<?> listView, View v, int position, long id) {
    Enlace enlace = activity.mirrors.get(position);

    // Errors reaching the cast context are printed and treated as no session, so playback goes to
    // the local player.
    CastSession session = null;
    try{
      session = CastContext.getSharedInstance(activity.getApplicationContext()).getSessionManager().getCurrentCastSession();
    }catch(Exception e){
      e.printStackTrace();
    }



    if (session == null) {
      Playable playable = activity.playable;
      // The playable is changed in place; the mirror's name field holds its link.
      playable.url = enlace.name;
      Player2Activity.PlaybackType playType = Player2Activity.PlaybackType.VOD;

      Intent intent = new Intent(activity, Player2Activity.class);
      intent.putExtra("playable", playable);
      intent.putExtra("type", playType);
      activity.startActivity(intent);
      activity.finish();
      return;
    }
    RemoteMediaClient remoteMediaPlayer = session.getRemoteMediaClient();


    // Without a remote client nothing happens and the activity stays open.
    if (remoteMediaPlayer != null) {
      ProgressDialog progressDialog = ProgressDialog.show(activity, "Cast", "Enviando...", true);
      progressDialog.setCancelable(true);
      progressDialog.setOnCancelListener(new CancelListener(activity));
      // The resolver object is not kept; its outcome arrives only through the callback.
      new VideoResolver(Uri.parse(enlace.name), new CastLoadCallback(activity, remoteMediaPlayer, progressDialog));
    }
  }

  public MirrorItemClickListener(MirrorsActivity activity) {
    this.activity = activity;
  }
}
