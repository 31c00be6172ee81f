package app.adapter;

import android.app.ProgressDialog;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import app.ads.AdManager;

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

}
