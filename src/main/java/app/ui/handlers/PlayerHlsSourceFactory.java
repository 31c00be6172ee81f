/*
 * Each createDataSource call builds a fresh DefaultHttpDataSource factory. Headers changed on the
 * activity therefore apply to later requests without rebuilding the media source. Redirects
 * between http and https are followed.
 */
package app.ui.handlers;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import com.drareno.Player2Activity;

/**
 * The HLS data sources of Player2Activity: every playlist and segment request carries the
 * activity's requestHeaders as they are when the request is made.
 */
public final class PlayerHlsSourceFactory implements DataSource.Factory {

  public final Player2Activity activity;

  @Override public final DataSource createDataSource() {
    return new DefaultHttpDataSource.Factory()
        .setAllowCrossProtocolRedirects(true)
        .setDefaultRequestProperties(activity.requestHeaders)
        .createDataSource();
  }

  public PlayerHlsSourceFactory(Player2Activity activity) {
    this.activity = activity;
  }
}
