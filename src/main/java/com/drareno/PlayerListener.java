/*
 * Receives the outcome of a VideoResolver on behalf of a Player2Activity. On success it writes the
 * resolved URL and any extra headers into the activity and first tries to cast the stream.
 * Otherwise it starts HLS or progressive playback, chosen by the URL's ending. On failure it shows
 * a dialog that cannot be dismissed without pressing Ok.
 */
package com.drareno;

import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import app.ui.handlers.PlayerDialogClickListener;

import com.drareno.util.VideoResolver;

import java.util.Map;

public class PlayerListener implements VideoResolver.ResolveListener {

    public final Player2Activity activity;

    public PlayerListener(Player2Activity activity) {
        this.activity = activity;
    }

    @Override // com.drareno.util.VideoResolver.ResolveListener
    public void onResolved(Uri uri, Map<String, String> extraHeaders) {
        // The resolved address replaces the playable's URL, so every later step reads the resolved
        // one.
        activity.playable.url = uri.toString();
        if (extraHeaders != null) {
            // putAll overwrites any header already present under the same key.
            activity.requestHeaders.putAll(extraHeaders);
        }
        // When castStream returns true, playback happens on the cast device and local loading is
        // skipped.
        if (activity.castStream(activity.playable.url)) {
            return;
        }
        // The check is exact and case-sensitive. For example, "a.m3u8" goes to HLS, while
        // "a.m3u8?t=1" or "a.M3U8" falls through to progressive loading.
        if (activity.playable.url.endsWith(".m3u8") || activity.playable.url.endsWith(".ts") || activity.playable.url.endsWith(".m3u")) {
            // The boolean argument is true only when the activity's playback type is STREAMING.
            activity.loadHlsStream(activity.playbackType == Player2Activity.PlaybackType.STREAMING);
        } else {
            activity.loadProgressiveStream();
        }
    }

    @Override // com.drareno.util.VideoResolver.ResolveListener
    public void onFailure() {
        new AlertDialog.Builder(activity, R.style.AppDialog).setCancelable(false).setPositiveButton("Ok", new PlayerDialogClickListener(this)).setTitle(activity.getString(R.string.video_not_available)).create().show();
    }
}
