/*
 * A full-screen player activity plays one Playable, either a live channel or on-demand video, with
 * ExoPlayer, or hands it to an active Cast session. start packs the stream, type and list index
 * into an Intent; onCreate reads them back, binds the views, parses per-stream headers and then
 * calls initPlayer. initPlayer uses the URL's extension and host to choose a path: the
 * VideoResolver, casting, HLS or progressive loading. Player errors fall back from HLS to
 * progressive, retry once and then show a dialog. Channel zapping through the static streams list
 * and the SDK-dependent release in onStop or onDestroy share the fields declared below.
 */
package com.drareno;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.drareno.cast.ExpandedControlsActivity;
import com.drareno.model.Episode;
import com.drareno.model.Movie;
import com.drareno.model.Playable;
import com.drareno.model.Stream;
import com.drareno.util.HttpRequests;
import com.drareno.util.VideoResolver;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.callback.ActivityCallback;

import app.ui.handlers.PlayerDialogClickListener;
import app.ui.handlers.DialogKeyListener;
import app.ui.handlers.EmptyClickListener;
import app.ui.handlers.HideControlsRunnable;
import app.ui.handlers.PlayerControlClickListener;
import app.ui.handlers.PlayerHlsSourceFactory;
import app.ui.handlers.PlayerLongClickListener;
import app.ui.handlers.ProgressiveSourceFactory;

import app.adapter.EpgAdapter;
import app.adapter.StreamAdapter;

import app.ads.AdManager;

/**
 * Channel changes never reuse this instance: each one finishes it and starts a new one with the
 * neighbouring stream and index.
 */
public class Player2Activity extends AppCompatActivity {
   /**
    * Null until initPlayer runs and again after releasePlayer, so the lifecycle methods check it
    * before use.
    */
   public SimpleExoPlayer player;
   public PlayerView playerView;
   public final Handler handler = new Handler();
   public RelativeLayout streamLayout;
   public RelativeLayout vodLayout;
   public RelativeLayout epgLayout;
   public RelativeLayout loadingLayout;
   public RelativeLayout streamListLayout;
   public RecyclerView recyclerView;
   /**
    * Set from the "type" extra; STREAMING shows the live layout and allows zapping, and any other
    * value shows the on-demand layout.
    */
   public PlaybackType playbackType;
   public StreamAdapter channelAdapter;
   /**
    * Created lazily by showControls and reused, so removeCallbacks can cancel the earlier pending
    * post.
    */
   public Runnable hideControlsRunnable;
   public Playable playable;
   /**
    * Static and shared by every instance, so it survives the finish-and-restart used for zapping;
    * StreamAdapter instances built for the channel list and for zapping read from it.
    */
   public static List<Stream> streams;
   public String epgText = "";
   public ViewGroup statusViews;
   /**
    * Index of the current stream in the adapter's visibleStreams; zapping moves it by exactly one
    * and passes it to the next instance.
    */
   public int channelPosition = 0;
   /**
    * Filled from the playable's header text in onCreate and, for resolver hosts, with browser-like
    * headers in initPlayer.
    */
   public final HashMap<String, String> requestHeaders = new HashMap<>();
   /**
    * Counts HLS reloads after I/O errors; it is never reset here, so each activity instance gets a
    * single retry.
    */
   public int errorRetries = 0;
   /**
    * Written in onPause and consumed by the next onTracksChanged, which lets a rebuilt player
    * resume at the same point.
    */
   public long resumePosition = 0L;
   public boolean adsDisabled;

   /**
    * Writes the same three extra keys that onCreate reads back; "position" is the stream's index
    * in the channel list.
    */
   public static void start(Context context, Stream stream, PlaybackType playbackType, int channelPosition) {
      Intent intent = new Intent(context, Player2Activity.class);
      intent.putExtra("playable", stream);
      intent.putExtra("type", playbackType);
      intent.putExtra("position", channelPosition);
      context.startActivity(intent);
   }

   /**
    * Wraps the base context with ViewPump so its interceptors act on the views this activity
    * inflates.
    */
   @Override
   public void attachBaseContext(Context context) {
      super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
   }

   /**
    * One fixed flag set is used from API 19 and another below it; onResume reapplies it each time,
    * because the system can clear these flags.
    */
   public final void setImmersiveMode() {
      if (Build.VERSION.SDK_INT >= 19) {
         this.getWindow().getDecorView().setSystemUiVisibility(5895);
      } else {
         this.getWindow().getDecorView().setSystemUiVisibility(1799);
      }
   }

   /**
    * The useController flag controls both whether the on-screen controller is used and whether it
    * shows on its own; initPlayer and the error retry both pass false.
    */
   public final void loadHlsStream(boolean useController) {
      this.playerView.setControllerAutoShow(useController);
      this.playerView.setUseController(useController);
      PlayerHlsSourceFactory dataSourceFactory = new PlayerHlsSourceFactory(this);
      HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
      // Chunkless preparation lets the player prepare from the playlists without first downloading
      // media segments.
      factory.setAllowChunklessPreparation(true);
      MediaItem.Builder itemBuilder = new MediaItem.Builder();
      String url = this.playable.url;
      itemBuilder.setUri(url == null ? null : Uri.parse(url));
      MediaItem mediaItem = itemBuilder.build();
      HlsMediaSource source = factory.createMediaSource(mediaItem);
      // playWhenReady is set before the source, so playback starts as soon as prepare() has
      // buffered enough.
      this.player.setPlayWhenReady(true);
      this.player.setMediaSource(source);
      this.player.prepare();
   }

   /**
    * The listener must be attached before any source is set, so that errors and state changes from
    * the first load reach it.
    */
   public final void initPlayer() {
      SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this);
      SimpleExoPlayer newPlayer = builder.build();
      this.player = newPlayer;
      // REPEAT_MODE_ONE restarts the current item when it ends instead of stopping.
      newPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
      this.playerView.setPlayer(this.player);
      this.player.addListener(new Player.Listener() {
         @Override
         public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
            // Doubles keep the ratio fractional: 1920x1080 gives 1.78, above 1.5, so the first
            // mode is used; 1440x1080 gives 1.33 and the second. A height of 0 with a positive
            // width gives Infinity, which takes the first branch; 0x0 gives NaN, which fails the
            // test and takes the second.
            double width = videoSize.width;
            double height = videoSize.height;
            if (width * 1.0 / (height * 1.0) > 1.5) {
               Player2Activity.this.playerView.setResizeMode(4);
            } else {
               Player2Activity.this.playerView.setResizeMode(3);
            }
            ((TextView) Player2Activity.this.findViewById(R.id.textViewResolution))
                    .setText(String.format(Locale.ROOT, "%dx%d", videoSize.width, videoSize.height));
         }

         @Override
         @SuppressLint("SwitchIntDef")
         public void onPlayerError(@NonNull PlaybackException error) {
            error.printStackTrace();
            int errorCode = error.errorCode;
            // I/O errors (unspecified, read position out of range, bad HTTP status, file not found,
            // no permission) go on to the header check and one retry, a malformed manifest switches
            // straight to progressive playback, and every other code breaks out of this block to the
            // dialog.
            retry: {
               if (errorCode != PlaybackException.ERROR_CODE_IO_UNSPECIFIED && errorCode != PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE) {
                  if (errorCode == PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED) {
                     Player2Activity.this.loadProgressiveStream();
                     return;
                  }
                  switch (errorCode) {
                     case PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS:
                     case PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND:
                     case PlaybackException.ERROR_CODE_IO_NO_PERMISSION:
                        break;
                     default:
                        break retry;
                  }
               }
               // ExoPlayer's HLS playlist parser reports a response that does not start with the
               // #EXTM3U header with this message ending, so the URL is retried as a plain
               // progressive file instead of an HLS playlist.
               if (error.getMessage() != null && error.getMessage().endsWith("#EXTM3U header.")) {
                  Player2Activity.this.loadProgressiveStream();
                  return;
               }
               Player2Activity activity = Player2Activity.this;
               // The post-increment compares the old value: the first qualifying error sees 0 < 1
               // and reloads, the second sees 1 < 1 and falls through to the dialog. The retry
               // always reloads as HLS, whatever source failed.
               if (activity.errorRetries++ < 1) {
                  activity.loadHlsStream(false);
                  return;
               }
            }
            // Reached for error codes outside the retry block and once the single retry is used;
            // the two buttons hand codes 0 and 1 to PlayerDialogClickListener.
            Dialog dialog = new AlertDialog.Builder(Player2Activity.this, R.style.AppDialog)
                    .setPositiveButton("Ok", new PlayerDialogClickListener(Player2Activity.this, 0))
                    .setNeutralButton("Probar de nuevo", new PlayerDialogClickListener(Player2Activity.this, 1))
                    .setTitle(Player2Activity.this.getString(R.string.video_not_available)).create();
            dialog.setOnKeyListener(new DialogKeyListener(Player2Activity.this));
            dialog.show();
            // Each failure shown to the user is logged as a select_content event with the title as
            // item name and "Errores" as category.
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(Player2Activity.this);
            Bundle bundle = new Bundle();
            bundle.putString("item_name", Player2Activity.this.playable.title);
            bundle.putString("item_category", "Errores");
            analytics.logEvent("select_content", bundle);
         }

         @Override
         @SuppressLint("SwitchIntDef")
         public void onPlaybackStateChanged(int state) {
            // Buffering shows the loading overlay; ready hides it and keeps the screen on; ended
            // hides it and lets the screen turn off.
            if (state != Player.STATE_BUFFERING) {
               if (state != Player.STATE_READY) {
                  if (state == Player.STATE_ENDED) {
                     Player2Activity.this.loadingLayout.setVisibility(View.INVISIBLE);
                     Player2Activity.this.playerView.setKeepScreenOn(false);
                  }
               } else {
                  Player2Activity.this.playerView.setKeepScreenOn(true);
                  Player2Activity.this.loadingLayout.setVisibility(View.INVISIBLE);
               }
            } else {
               Player2Activity.this.loadingLayout.setVisibility(View.VISIBLE);
            }
         }

         // Runs on every track change: a resumePosition above zero is passed to player.seekTo once,
         // then cleared.
         @Override
         public void onTracksChanged(@NonNull Tracks tracks) {
            Player2Activity activity = Player2Activity.this;
            long position = activity.resumePosition;
            if (position > 0L) {
               activity.player.seekTo(position);
               activity.resumePosition = 0L;
            }
         }

         @Override
         public void onTimelineChanged(@NonNull Timeline timeline, int reason) {}
      });
      // The controls are shown before any source is chosen, so the 5-second hide timer starts now.
      this.showControls();
      if (!this.adsDisabled) {
         String host = Uri.parse(this.playable.url).getHost();
         String extension;
         if (this.playable.url.contains(".")) {
            String url = this.playable.url;
            extension = url.substring(url.lastIndexOf("."));
            if (extension.length() > 4) {
               extension = extension.substring(0, 4);
            }
         } else {
            extension = "";
         }

         // For .mp4, .mkv or .avi the stream is cast when possible and otherwise played
         // progressively; for any other extension, hosts listed in VideoResolver.scraperHosts go
         // to the resolver, and the rest are cast or played as HLS.
         if (!extension.equals(".mp4") && !extension.equals(".mkv") && !extension.equals(".avi")) {
            Map<String, Boolean> scraperHosts = VideoResolver.scraperHosts;
            // The map can be null, and then every non-file URL skips the resolver.
            if (scraperHosts != null && scraperHosts.containsKey(host)) {
               this.requestHeaders.put("Accept", "*/*");
               this.requestHeaders.put("Accept-Language", "es-ES,es;q=0.9,en;q=0.8");
               this.requestHeaders.put("Connection", "keep-alive");
               this.requestHeaders.put("User-Agent",
                       "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/93.0.4577.63 Safari/537.36");
               // The resolver gets the URL and a PlayerListener for this activity; no source is
               // set on the player at this point.
               new VideoResolver(Uri.parse(this.playable.url), new PlayerListener(this));
            } else if (!this.castStream(this.playable.url)) {
               this.loadHlsStream(false);
            }
         } else if (!this.castStream(this.playable.url)) {
            this.loadProgressiveStream();
         }
      }
   }

   /**
    * Used for direct file extensions, for malformed manifests and for non-HLS responses; unlike
    * loadHlsStream it always enables the controller.
    */
   public final void loadProgressiveStream() {
      this.playerView.setControllerAutoShow(true);
      this.playerView.setUseController(true);
      ProgressiveSourceFactory dataSourceFactory = new ProgressiveSourceFactory(this, 0);
      DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
      MediaItem.Builder itemBuilder = new MediaItem.Builder();
      String url = this.playable.url;
      itemBuilder.setUri(url == null ? null : Uri.parse(url));
      MediaItem mediaItem = itemBuilder.build();
      // 1048576 bytes is 1 MiB, the amount loaded between checks on whether loading should
      // continue.
      ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
              .setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(mediaItem);
      this.player.setPlayWhenReady(true);
      this.player.setMediaSource(source);
      this.player.prepare();
   }

   // Stops playback and frees every resource held by the player
   public final void releasePlayer() {
      // Clearing the field and the view's player lets onResume see null and rebuild the player
      // with initPlayer.
      SimpleExoPlayer exoPlayer = this.player;
      if (exoPlayer != null) {
         exoPlayer.release();
         this.player = null;
         this.playerView.setPlayer(null);
      }
   }

   // Sends the stream to the connected cast device; returns false when nothing can be cast
   public final boolean castStream(String url) {
      // Casting is attempted only while AdManager.castAvailable is set; a false return makes the
      // caller play the stream locally instead.
      if (!AdManager.castAvailable) {
         return false;
      }
      // Any exception from the Cast framework, such as one from getSharedInstance, is printed and
      // treated as having no session.
      CastSession session = null;
      try {
         session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      if (session == null) {
         return false;
      }
      // Live streams are always sent as application/x-mpegurl; on-demand URLs are sent as
      // x-mpegurl only when they end in ".m3u8", so "a/b.mkv" is sent as video/mp4.
      PlaybackType type = this.playbackType;
      PlaybackType streaming = PlaybackType.STREAMING;
      String contentType = "application/x-mpegurl";
      MediaMetadata metadata;
      if (type == streaming) {
         metadata = new MediaMetadata(2);
      } else {
         metadata = new MediaMetadata(1);
         if (!url.endsWith(".m3u8")) {
            contentType = "video/mp4";
         }
      }
      metadata.putString(MediaMetadata.KEY_TITLE, this.playable.title);
      String image = this.playable.image;
      if (image != null && !image.isEmpty()) {
         WebImage webImage = new WebImage(Uri.parse(this.playable.image), 0, 0);
         metadata.addImage(webImage);
      }
      if (url == null) {
         throw new IllegalArgumentException("contentID cannot be null");
      }
      MediaInfo.Builder infoBuilder = new MediaInfo.Builder(url);
      int streamType;
      // The stream type also follows playbackType: 2 for STREAMING, 1 for any other type, and both
      // pass the range check below.
      if (this.playbackType == streaming) {
         streamType = 2;
      } else {
         streamType = 1;
      }
      if (streamType < -1 || streamType > 2) {
         throw new IllegalArgumentException("invalid stream type");
      }
      infoBuilder.setStreamType(streamType);
      infoBuilder.setContentType(contentType);
      infoBuilder.setMetadata(metadata);
      MediaInfo info = infoBuilder.build();
      // No remote client means no load can be sent, so false makes the caller play locally
      // instead.
      RemoteMediaClient client = session.getRemoteMediaClient();
      if (client == null) {
         return false;
      }
      // The callback unregisters itself once the load succeeds, so a later load on the
      // same client does not reopen the expanded controls; on either outcome this activity
      // finishes.
      RemoteMediaClient.Callback callback = new RemoteMediaClient.Callback() {
         @Override
         public void onMediaError(@NonNull MediaError error) {
            Player2Activity.this.finish();
         }

         @Override
         public void onStatusUpdated() {
            Player2Activity.this.startActivity(new Intent(Player2Activity.this, ExpandedControlsActivity.class));
            client.unregisterCallback(this);
            Player2Activity.this.finish();
         }
      };
      // The callback is registered before load so that the first status update caused by this load
      // is not missed.
      client.registerCallback(callback);
      client.load(new MediaLoadRequestData.Builder().setMediaInfo(info).setAutoplay(Boolean.TRUE).setCurrentTime(-1L)
              .setPlaybackRate(1.0).build());
      return true;
   }

   /**
    * A second call while the EPG is visible only hides it; opening it also hides the live-stream
    * controls.
    */
   public void toggleEpg() {
      if (this.epgLayout.getVisibility() == View.VISIBLE) {
         this.epgLayout.setVisibility(View.GONE);
         return;
      }
      this.epgLayout.setVisibility(View.VISIBLE);
      this.streamLayout.setVisibility(View.GONE);
      // The guide is fetched only while epgText is empty; each such opening binds a new empty list
      // and adapter and repeats the request to the mirror URL with the playable id.
      if (this.epgText.isEmpty()) {
         ListView listView = (ListView) this.findViewById(R.id.listaEpg);
         ArrayList list = new ArrayList<>();
         EpgAdapter epgAdapter = new EpgAdapter(this, list);
         listView.setAdapter(epgAdapter);
         // The request runs asynchronously and gets the list, the ListView and the adapter through
         // ActivityCallback.
         new HttpRequests.AsyncRequest(AdManager.mirrorUrl + "epg/" + this.playable.id,
                 new ActivityCallback(this, list, listView, epgAdapter)).execute();
      }
      FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
      Bundle bundle = new Bundle();
      bundle.putString("item_name", "EPG");
      bundle.putString("item_category", "Botones");
      analytics.logEvent("select_content", bundle);
   }

   /**
    * Only one of the two control layouts is shown, chosen by playbackType just as in onCreate.
    */
   public final void showControls() {
      if (this.playbackType == PlaybackType.STREAMING) {
         this.streamLayout.setVisibility(View.VISIBLE);
      } else {
         this.vodLayout.setVisibility(View.VISIBLE);
      }
      // One runnable instance is reused and posted to hide the controls 5000 ms after the latest
      // show; an earlier pending post is dropped.
      if (this.hideControlsRunnable == null) {
         this.hideControlsRunnable = new HideControlsRunnable(this);
      }
      this.handler.removeCallbacks(this.hideControlsRunnable);
      this.handler.postDelayed(this.hideControlsRunnable, 5000L);
   }

   /**
    * Visible means hide with a fade; otherwise the adapter is built once, the list is scrolled to
    * the current channel and then shown.
    */
   public void toggleChannelList() {
      if (this.streamListLayout.getVisibility() == View.VISIBLE) {
         // Hiding fades the list to alpha 0 over 2000 ms and then takes it away.
         this.streamListLayout.animate().alpha(0.0F).setDuration(2000L)
                 .withEndAction(() -> this.streamListLayout.setVisibility(View.GONE));
         return;
      }
      // The adapter is built only on first open; later opens keep the scroll position and items as
      // they were.
      if (this.channelAdapter == null) {
         this.channelAdapter = new StreamAdapter(this, streams, false);
         this.channelAdapter.compactLayout = true;
         this.recyclerView.setHasFixedSize(true);
         this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
         this.recyclerView.setAdapter(this.channelAdapter);
         if (this.recyclerView.getLayoutManager() == null) {
            return;
         }
         ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(this.channelPosition, 10);
      }
      // The alpha is reset because the hide animation leaves the layout at 0.
      this.streamListLayout.setAlpha(1.0F);
      this.streamListLayout.setVisibility(View.VISIBLE);
      this.streamLayout.setVisibility(View.GONE);
      FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
      Bundle bundle = new Bundle();
      bundle.putString("item_name", "Lista Canales");
      bundle.putString("item_category", "Botones");
      analytics.logEvent("select_content", bundle);
   }

   // The list button and a long press always show the list, even after a hide left it faded out.
   public void showChannelList() {
      this.streamListLayout.animate().cancel();
      this.streamListLayout.setAlpha(1.0F);
      this.streamListLayout.setVisibility(View.GONE);
      this.toggleChannelList();
   }

   // The same step as the channel-down keys in onKeyDown; position 0 has no previous channel.
   public void previousChannel() {
      if (this.channelAdapter == null) {
         this.channelAdapter = new StreamAdapter(this, streams, false);
      }
      if (this.channelPosition > 0) {
         Stream stream = this.channelAdapter.visibleStreams.get(this.channelPosition - 1);
         this.finish();
         start(this, stream, PlaybackType.STREAMING, this.channelPosition - 1);
      }
   }

   // The same step as the channel-up keys in onKeyDown; the last position has no next channel.
   public void nextChannel() {
      if (this.channelAdapter == null) {
         this.channelAdapter = new StreamAdapter(this, streams, false);
      }
      if (this.channelPosition + 1 < this.channelAdapter.getItemCount()) {
         Stream stream = this.channelAdapter.visibleStreams.get(this.channelPosition + 1);
         this.finish();
         start(this, stream, PlaybackType.STREAMING, this.channelPosition + 1);
      }
   }

   /**
    * Back closes the EPG first, then the channel list, and only when neither is visible shows the
    * interstitial; the activity finishes after it whether the ad completes or fails.
    */
   @Override
   public void onBackPressed() {
      if (this.epgLayout.getVisibility() == View.VISIBLE) {
         this.epgLayout.setVisibility(View.GONE);
         return;
      }
      if (this.streamListLayout.getVisibility() == View.VISIBLE) {
         this.streamListLayout.setVisibility(View.GONE);
         return;
      }
      AdManager.pendingLoad = false;
      AdManager.showInterstitial(this, R.string.ad_interstitial, new AdManager.AdCallback() {
         @Override
         public void onComplete() {
            Player2Activity.this.finish();
         }

         @Override
         public void onFailure() {
            Player2Activity.this.finish();
         }
      });
   }

   /**
    * Views must be found before initPlayer, which uses playerView and the layouts through
    * showControls and the listeners.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      PlaybackType streaming = PlaybackType.STREAMING;
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_player2);
      AdManager.loadInterstitial(this, R.string.ad_port);
      // getSerializableExtra returns the enum put in by start; it is read before the layouts so
      // that the right one can be hidden.
      this.playbackType = (PlaybackType) this.getIntent().getSerializableExtra("type");
      if (this.getIntent().hasExtra("playable")) {
         this.playable = (Playable) this.getIntent().getParcelableExtra("playable");
      } else {
         this.finish();
      }
      // Without a "position" extra the index stays 0, the first channel.
      if (this.getIntent().hasExtra("position")) {
         this.channelPosition = this.getIntent().getIntExtra("position", 0);
      }
      // A true boolean stored under AdManager.label in the shared preferences sets adsDisabled,
      // which initPlayer checks before choosing a source.
      SharedPreferences prefs = AdManager.prefs;
      if (prefs != null && prefs.getBoolean(AdManager.label, false)) {
         this.adsDisabled = true;
      }
      this.streamLayout = (RelativeLayout) this.findViewById(R.id.layoutStream);
      this.vodLayout = (RelativeLayout) this.findViewById(R.id.layoutVod);
      this.epgLayout = (RelativeLayout) this.findViewById(R.id.layoutEpg);
      this.loadingLayout = (RelativeLayout) this.findViewById(R.id.layoutLoading);
      this.streamListLayout = (RelativeLayout) this.findViewById(R.id.layoutStreamList);
      this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView1);
      this.statusViews = this.epgLayout;
      this.playerView = (PlayerView) this.findViewById(R.id.videoView);
      // The last frame stays on screen while the player resets between sources.
      this.playerView.setKeepContentOnPlayerReset(true);
      this.playerView.setKeepScreenOn(true);
      ImageView imageView;
      // Live streams use imageView1 and show the title in textView0; on-demand items use
      // imageView2 and fill their title and detail text further down.
      if (this.playbackType == streaming) {
         this.vodLayout.setVisibility(View.GONE);
         imageView = (ImageView) this.findViewById(R.id.imageView1);
         ((TextView) this.findViewById(R.id.textView0)).setText(this.playable.title);
      } else {
         this.streamLayout.setVisibility(View.GONE);
         imageView = (ImageView) this.findViewById(R.id.imageView2);
      }
      // Without an image URL the app logo is shown instead of a Picasso load.
      String image = this.playable.image;
      if (image != null && !image.isEmpty()) {
         Picasso.get().load(this.playable.image).into(imageView, null);
      } else {
         imageView.setImageResource(R.drawable.logo);
      }
      this.showControls();
      Button button1 = (Button) this.findViewById(R.id.button1);
      Button button2 = (Button) this.findViewById(R.id.button2);
      Button button3 = (Button) this.findViewById(R.id.button3);
      button1.setOnClickListener(EmptyClickListener.INSTANCE);
      button1.setTag(1);
      button1.setOnClickListener(new PlayerControlClickListener(this, 0));
      button2.setOnClickListener(new PlayerControlClickListener(this, 1));
      button3.setOnClickListener(new PlayerControlClickListener(this, 2));
      // The surface click listeners are set only for live streams and only when PlayerView has a
      // video surface view.
      if (this.playbackType == streaming && this.playerView.getVideoSurfaceView() != null) {
         this.playerView.getVideoSurfaceView().setOnLongClickListener(new PlayerLongClickListener(this));
         this.playerView.getVideoSurfaceView().setOnClickListener(new PlayerControlClickListener(this, 3));
      }
      String headers = this.playable.headers;
      if (headers != null && !headers.equals("")) {
         for (String line : this.playable.headers.split("\r\n")) {
            int indexOf = line.indexOf(":");
            this.requestHeaders.put(line.substring(0, indexOf), line.substring(indexOf + 1));
         }
      }
      // Live streams request their stream_info by id; an id of "0" is replaced with "0?c=" plus
      // the URL-encoded title, so "Canal Uno" becomes "0?c=Canal+Uno".
      if (this.playbackType == streaming) {
         String streamId = this.playable.id;
         if (streamId.equals("0")) {
            try {
               streamId = "0?c=" + URLEncoder.encode(this.playable.title, "UTF-8");
            } catch (Exception ex) {}
         }
         // The response goes to a ProgressiveSourceFactory built with mode 1 for this activity.
         new HttpRequests.AsyncRequest("tv/stream_info/" + streamId,
                 new ProgressiveSourceFactory(this, 1)).execute();
      } else {
         // Episodes show their subtitle; every other playable is cast to Movie for its
         // description.
         TextView titleView = (TextView) this.findViewById(R.id.textView3);
         TextView detailView = (TextView) this.findViewById(R.id.textView4);
         titleView.setText(this.playable.title);
         Playable current = this.playable;
         if (current instanceof Episode) {
            detailView.setText(((Episode) current).subtitle);
         } else {
            detailView.setText(((Movie) current).description);
         }
      }
      this.initPlayer();
   }

   /**
    * On SDK versions above 23 the player lives until destroy; on 23 and below onStop already
    * released it.
    */
   @Override
   public void onDestroy() {
      if (Util.SDK_INT > Build.VERSION_CODES.M) {
         this.releasePlayer();
      }
      super.onDestroy();
   }

   /**
    * Held keys, live-stream zapping and shortcuts for the controls, channel list and EPG are
    * handled here; any other key goes to super.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      PlaybackType streaming = PlaybackType.STREAMING;
      // Repeat events go to super, so holding a key zaps at most one channel.
      if (event.getRepeatCount() > 0) {
         return super.onKeyDown(keyCode, event);
      }
      // Up and channel-up step to the next channel, down and channel-down to the previous one, but
      // only while the channel list is hidden; otherwise the key falls through to super.
      if (keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_CHANNEL_UP) {
         if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_CHANNEL_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
               this.showControls();
               return true;
            }
            if (keyCode == KeyEvent.KEYCODE_F1 || keyCode == KeyEvent.KEYCODE_PROG_RED) {
               this.toggleChannelList();
               return true;
            }
            if (keyCode == KeyEvent.KEYCODE_F2 || keyCode == KeyEvent.KEYCODE_PROG_GREEN || keyCode == KeyEvent.KEYCODE_GUIDE) {
               this.toggleEpg();
               return true;
            }
         } else if (this.streamListLayout.getVisibility() != View.VISIBLE) {
            // The adapter may not exist yet if the list was never opened, so it is built here to
            // reach visibleStreams.
            if (this.channelAdapter == null) {
               this.channelAdapter = new StreamAdapter(this, streams, false);
            }
            // From index 3 this starts visibleStreams[2] with position 2; at index 0 nothing
            // happens and the key goes to super.
            int position = this.channelPosition;
            if (position > 0) {
               Stream stream = this.channelAdapter.visibleStreams.get(position - 1);
               this.finish();
               start(this, stream, streaming, this.channelPosition - 1);
               return true;
            }
         }
      } else if (this.streamListLayout.getVisibility() != View.VISIBLE) {
         if (this.channelAdapter == null) {
            this.channelAdapter = new StreamAdapter(this, streams, false);
         }
         // From index 3 of 10 this starts visibleStreams[4] with position 4; at the last index the
         // key goes to super.
         if (this.channelPosition + 1 < this.channelAdapter.getItemCount()) {
            StreamAdapter adapter = this.channelAdapter;
            int next = this.channelPosition + 1;
            Stream stream = adapter.visibleStreams.get(next);
            this.finish();
            start(this, stream, streaming, this.channelPosition + 1);
            return true;
         }
      }
      return super.onKeyDown(keyCode, event);
   }

   /**
    * Saving the position and pausing here lets a player rebuilt after onStop resume at the same
    * point through onTracksChanged.
    */
   @Override
   public void onPause() {
      SimpleExoPlayer current = this.player;
      if (current != null) {
         // The position is in milliseconds, the same unit seekTo takes back.
         this.resumePosition = current.getCurrentPosition();
         this.player.setPlayWhenReady(false);
         // A GLSurfaceView has its own rendering thread, which must be paused with the activity.
         View surfaceView = this.playerView.getVideoSurfaceView();
         if (surfaceView instanceof GLSurfaceView) {
            ((GLSurfaceView) surfaceView).onPause();
         }
      }
      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
      // The player is released in onStop when Util.SDK_INT is at most 23 and in onDestroy otherwise; this
      // rebuild runs only in the first case, so these three checks must stay in step or the player
      // is built twice or never rebuilt.
      if (Util.SDK_INT <= Build.VERSION_CODES.M && this.player == null) {
         this.initPlayer();
      }
      // On newer SDKs the same player is kept and only resumes; on older ones it is the new player
      // from initPlayer.
      SimpleExoPlayer current = this.player;
      if (current != null) {
         current.setPlayWhenReady(true);
         PlayerView view = this.playerView;
         if (view != null) {
            View surfaceView = view.getVideoSurfaceView();
            if (surfaceView instanceof GLSurfaceView) {
               ((GLSurfaceView) surfaceView).onResume();
            }
         }
      }
      // Immersive mode and a screen_view event with the playable's title and this class's name
      // follow each resume.
      this.setImmersiveMode();
      Bundle bundle = new Bundle();
      bundle.putString("screen_name", this.playable.title);
      bundle.putString("screen_class", this.getClass().getSimpleName());
      FirebaseAnalytics.getInstance(this).logEvent("screen_view", bundle);
   }

   @Override
   public void onStart() {
      super.onStart();
   }

   /**
    * On SDK 23 and below, stop pauses the GL surface and releases the player; onResume then
    * rebuilds it.
    */
   @Override
   public void onStop() {
      if (Util.SDK_INT <= Build.VERSION_CODES.M) {
         PlayerView view = this.playerView;
         if (view != null) {
            View surfaceView = view.getVideoSurfaceView();
            if (surfaceView instanceof GLSurfaceView) {
               ((GLSurfaceView) surfaceView).onPause();
            }
         }
         this.releasePlayer();
      }
      super.onStop();
   }

   /**
    * STREAMING means a live channel with zapping, EPG and list; VOD is any single on-demand item.
    */
   public enum PlaybackType {
      STREAMING,
      VOD
   }
}
