package app.adapter;

import android.app.ProgressDialog;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import app.ads.AdManager;
import app.ui.handlers.CastResultCallback;

/**
 * Carries the row, the cast client, the prepared MediaInfo and the open progress dialog from the
 * click handler into the ad flow. The same instance goes to the market dialog button and to
 * AdManager.showRewarded.
 */
public class CastLoadCallback implements AdManager.RewardListener {

    public final StreamAdapter.StreamViewHolder holder;
    public final RemoteMediaClient remoteMediaClient;
    public final MediaInfo mediaInfo;
    public final ProgressDialog progressDialog;

    public CastLoadCallback(StreamAdapter.StreamViewHolder holder,
                     RemoteMediaClient remoteMediaClient,
                     MediaInfo mediaInfo, ProgressDialog progressDialog) {
        this.holder = holder;
        this.remoteMediaClient = remoteMediaClient;
        this.mediaInfo = mediaInfo;
        this.progressDialog = progressDialog;
    }

    // The reward of the ad: the prepared media is loaded on the cast device, autoplaying from the
    // start; CastResultCallback closes the dialog and opens the expanded controls on success.
    @Override
    public void onRewarded() {
        remoteMediaClient.load(mediaInfo, true, 0L).setResultCallback(new CastResultCallback(this, progressDialog));
    }

}
