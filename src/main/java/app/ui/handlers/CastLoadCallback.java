/*
 * Receives VideoResolver's outcome for a mirror chosen while casting. On failure it dismisses the
 * progress dialog and shows an error alert whose dismissal finishes MirrorsActivity. On success it
 * builds movie metadata from the activity's playable and loads the resolved link on the remote
 * player. The load result goes to CastResultCallback kind 0, which dismisses the same progress
 * dialog.
 */
package app.ui.handlers;

import android.app.ProgressDialog;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.images.WebImage;
import com.drareno.MirrorsActivity;
import com.drareno.R;
import com.drareno.util.VideoResolver;

import java.util.Map;

public class CastLoadCallback implements VideoResolver.ResolveListener {
    public final MirrorsActivity activity;
    public final RemoteMediaClient player;
    /**
     * The caller's progress dialog; the failure path here and the result callback both dismiss it.
     */
    public final ProgressDialog dialog;

    public CastLoadCallback(MirrorsActivity activity, RemoteMediaClient player, ProgressDialog dialog) {
        this.activity = activity;
        this.player = player;
        this.dialog = dialog;
    }

    public void onFailure() {
        dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton("Ok", DialogDismissListener.DISMISS);
        builder.setTitle(activity.getString(R.string.link_error));
        // Any dismissal of the alert, by its Ok button or otherwise, closes the mirrors activity.
        builder.setOnDismissListener(closed -> activity.finish());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onResolved(Uri link, Map<String, String> headers) {
        String stream;
        // Title and poster come from the activity's playable; the poster is given a size of 0 by
        // 0.
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString("com.google.android.gms.cast.metadata.TITLE",
                activity.playable.title);
        WebImage image = new WebImage(Uri.parse(activity.playable.image),0,0);
        movieMetadata.addImage(image);
        stream = link.toString();
        // Type, content type and metadata are set below on this same builder.
        MediaInfo.Builder mediaInfo = new MediaInfo.Builder(stream);
        if (stream == null) {
            throw new IllegalArgumentException("contentID cannot be null");
        } else {
            // Always sent as a buffered stream with MP4 content type, whatever the link.
            mediaInfo.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
            mediaInfo.setContentType("video/mp4");
            mediaInfo.setMetadata(movieMetadata);
            // Loads with autoplay from position 0; the result arrives asynchronously in
            // CastResultCallback.
            PendingResult result = player.load(mediaInfo.build(), true, 0L);
            result.setResultCallback(new CastResultCallback(this, dialog));
        }
    }
}
