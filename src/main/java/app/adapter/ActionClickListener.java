/*
 * Handles taps on a stream row and on its favorite icon, picking the behaviour from the action
 * code it was built with. Action 0 plays the holder's stream. Without a cast session it plays
 * locally through Player2Activity. With one, it builds live HLS MediaInfo and hands a
 * CastLoadCallback either to an ad warning dialog or to AdManager.showRewarded, and the reward
 * loads the media on the cast device. Any other action toggles the stream's live flag as a
 * favorite, keeps the favoritos table in step, animates the icon and logs an analytics event.
 */
package app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.drareno.Player2Activity;
import com.drareno.R;

import app.ads.AdManager;
import database.DatabaseHelper;
import app.ui.handlers.DialogButtonListener;
import app.ui.handlers.MarketClickListener;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * 0 starts playback; every other value goes to the favorite toggle in the default branch.
     */
    public final int action;
    public final StreamAdapter.StreamViewHolder holder;

    public ActionClickListener(StreamAdapter.StreamViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // When a filter is active, the holder's position indexes visibleStreams, so it is
                // remapped to the index of the same id in allStreams before reaching the player.
                // Example: allStreams [a, b, c] filtered to [c]; tapping c turns position 0 into
                // 2.
                if (holder.outer.filtered) {
                    // Obtener el indice dentro de la lista original
                    String streamId = holder.stream.id;
                    int i;
                    for (i = 0; i < holder.outer.allStreams.size(); i++) {
                        if (holder.outer.allStreams.get(i).id.equals(streamId)) {
                            break;
                        }
                    }
                    // No match leaves i equal to the list size; falling back to 0 keeps the index
                    // in range.
                    if (i == holder.outer.allStreams.size()) {
                        i = 0;
                    }
                    holder.position = i;
                }

                CastSession castSession = null;
                // Any exception while getting the shared cast context is printed and leaves
                // castSession null, so playback falls back to the local player.
                try {
                    castSession = CastContext
                            .getSharedInstance(AdManager.appContext).getSessionManager().getCurrentCastSession();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (castSession == null) {
                    // In compact layout the pending-load flag is raised before the player starts
                    // and the host screen is closed afterwards; the cast in the finish call
                    // requires context to be an Activity.
                    if (holder.outer.compactLayout) {
                        AdManager.pendingLoad = true;
                    }

                    Player2Activity.start(holder.outer.context, holder.stream,
                            Player2Activity.PlaybackType.STREAMING, holder.position);

                    if (holder.outer.compactLayout) {
                        if (holder.outer.context != null)
                            ((Activity) holder.outer.context).finish();
                    }
                } else {
                    // The indeterminate dialog is passed into CastLoadCallback so the load result
                    // handler can close it.
                    final ProgressDialog pd = new ProgressDialog(holder.outer.context,
                            R.style.AppDialog);
                    pd.setTitle("Cast");
                    pd.setMessage("Preparando video");
                    pd.setIndeterminate(true);
                    pd.show();

                    String streamUrl = holder.stream.url;
                    // URLs containing this host string get the current AdManager.authToken
                    // appended as a query string before casting.
                    if (streamUrl.contains("cdn-origin.example")) {
                        streamUrl += "?" + AdManager.authToken;
                    }

                    MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_TV_SHOW);
                    mediaMetadata.putString("com.google.android.gms.cast.metadata.TITLE", holder.stream.title);
                    WebImage webImage = new WebImage(Uri.parse(holder.stream.image), 0, 0);
                    mediaMetadata.addImage(webImage);

                    MediaInfo.Builder mediaInfo = new MediaInfo.Builder(streamUrl);

                    if (streamUrl == null) {
                        throw new IllegalArgumentException("contentID cannot be null");
                    } else {
                        mediaInfo.setStreamType(MediaInfo.STREAM_TYPE_LIVE);
                        mediaInfo.setContentType("application/x-mpegURL");
                        mediaInfo.setMetadata(mediaMetadata);
                    }

                    final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                    if (remoteMediaClient != null) {
                        Context context = holder.outer.context;
                        // The load is deferred: the wrapper calls remoteMediaClient.load only when
                        // its onRewarded runs.
                        CastLoadCallback wrapper = new CastLoadCallback(holder,
                                remoteMediaClient, mediaInfo.build(), pd);

                        SharedPreferences prefs = AdManager.prefs;
                        // The stored ad_warning value is compared as milliseconds. When it is more
                        // than 3600000 ms (one hour) old, the warning dialog comes first;
                        // otherwise the rewarded ad starts at once. With no stored value the
                        // default 0 gives 0 + 3600000, which is earlier than any current time, so
                        // the dialog appears.
                        if (prefs.getFloat("ad_warning", 0) + 3600000 < System.currentTimeMillis()) {
                            // Cancelable is off so a button must be picked; only the positive
                            // button passes the wrapper on.
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    context, R.style.AppDialog)
                                    .setTitle(R.string.ad_warning_title).setMessage(R.string.ad_warning)
                                    .setPositiveButton(R.string.ad_warning_positive, new MarketClickListener(context, wrapper))
                                    .setNegativeButton(R.string.ad_warning_negative, DialogButtonListener.CLOSE)
                                    .setCancelable(false);

                            builder.show();
                        } else {
                            AdManager.showRewarded(context, wrapper);
                        }
                    }
                }
                break;
            }
            default: {
                // The icon fades from 10% to full opacity over 500 ms to acknowledge the tap.
                AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);
                fadeIn.setDuration(500);

                AnimationSet langsAnimSet = new AnimationSet(false);

                RotateAnimation fabrotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                fabrotate.setDuration(750);
                fabrotate.setFillAfter(true);

                ScaleAnimation fabsize = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                fabsize.setDuration(500);

                langsAnimSet.addAnimation(fadeIn);
                holder.favoriteView.startAnimation(fadeIn);

                DatabaseHelper dbHelper = DatabaseHelper.getInstance(holder.outer.context);

                // The live field serves as the favorite state: true means saved. Flipping it here
                // keeps onBindViewHolder's tint right when the row is rebound.
                if (holder.stream.live) {
                    holder.stream.live = false;
                    holder.favoriteView.setColorFilter(
                            ContextCompat.getColor(holder.outer.context, R.color.colorPrimaryLightTransparent1)
                    );

                    // Rows are keyed by stream id in list "0" and by title in any other list, so
                    // the delete and the insert must build the key the same way.
                    String listId = holder.outer.listId;
                    String item;
                    if (listId.equals("0")) {
                        item = holder.stream.id;
                    } else {
                        item = holder.stream.title;
                    }

                    dbHelper.database.delete("favoritos",
                            "lista_id=? and stream_id=?", new String[] {listId, item});
                } else {
                    holder.stream.live = true;
                    holder.favoriteView.setColorFilter(
                            ContextCompat.getColor(holder.outer.context, R.color.colorAccent)
                    );

                    String listId = holder.outer.listId;
                    String item;
                    if (listId.equals("0")) {
                        item = holder.stream.id;
                    } else {
                        item = holder.stream.title;
                    }

                    // The lookup avoids a second row for the same list and key; dbString stays
                    // empty when no row matches, and the insert below runs only while it is empty.
                    Cursor dbCursor = dbHelper.database.rawQuery(
                            "SELECT stream_id FROM favoritos WHERE lista_id=? AND stream_id=?",
                            new String[] {listId, item}
                    );

                    String dbString = "";
                    if (dbCursor.moveToFirst()) {
                        dbString = dbCursor.getString(0);
                    }
                    dbCursor.close();

                    if (dbString.isEmpty()) {
                        ContentValues values = new ContentValues();
                        values.put("stream_id", item);
                        values.put("lista_id", listId);
                        dbHelper.database.insert("favoritos", null, values);
                    }
                }

                // Both branches log the same select-content event, so it does not record whether
                // the stream was added or removed.
                FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(holder.outer.context);
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Favoritos");
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Botones");

                firebase.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            }
        }
    }
}
